package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** New content for one block of the review document. */
@Serializable
data class SectionUpdate(
  @param:ToolArgument(description = "The ID of the document block to replace (e.g. 'overview_block_0').")
  val targetId: String = "",
  @param:ToolArgument(description = "The new Markdown content of the block.")
  val updatedContent: String = "",
)
