package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arguments of the `compare_images` tool. */
@Serializable
@SerialName("CompareImagesToolArgs")
data class CompareImagesToolArgs(
  @param:ToolArgument(
    description = "Path of the first (baseline) image, absolute or relative to the project directory."
  )
  val image1Path: String,
  @param:ToolArgument(
    description = "Path of the second image to compare, absolute or relative to the project directory."
  )
  val image2Path: String,
  @param:ToolArgument(
    description =
      "Optional path of a PNG to write the visual diff to (mismatches in red, matches in light gray). Leave empty for no diff image."
  )
  val diffOutputPath: String = "",
)
