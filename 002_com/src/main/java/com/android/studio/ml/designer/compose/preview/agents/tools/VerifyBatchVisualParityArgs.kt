/*
 * Holds the serializable arguments for a batch visual parity check: a baseline screenshot
 * directory, an optional comparison directory and a report output path. ToolArgument annotations
 * describe each argument to the tool caller. The default empty afterDirectoryPath means only the
 * baseline is checked for duplicate captures.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.ToolArgument

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name independently of the class's package.
 */
@Serializable
@SerialName("VerifyBatchVisualParityArgs")
data class VerifyBatchVisualParityArgs(
  @param:ToolArgument(
    description =
      "The absolute path of the parent directory containing the baseline XML screenshots (before)."
  )
  val beforeDirectoryPath: String,
  @param:ToolArgument(
    description =
      "The absolute path of the parent directory containing the new Jetpack Compose screenshots (after). Leave empty or omit to only check the baseline screenshots for duplicate captures, e.g. right after capturing them."
  )
  val afterDirectoryPath: String = "",
  @param:ToolArgument(
    description =
      "The absolute path of the Markdown file to write the verified visual audit report to."
  )
  val reportOutputPath: String,
)
