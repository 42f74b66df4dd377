/*
 * Serializable tool arguments holding a batch of RegisterDiffRequest entries; the argument
 * description tells the caller to put all files in one call.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

@Serializable
data class RegisterDiffArgs(
  @ToolArgument(
      description =
          "List of file diff requests to compute and register in batch." +
              " Batch all files you want to diff into a single tool call to minimize round trips.")
  val requests: List<RegisterDiffRequest>
)
