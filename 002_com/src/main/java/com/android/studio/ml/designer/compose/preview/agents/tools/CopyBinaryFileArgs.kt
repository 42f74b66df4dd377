/*
 * Holds the serializable arguments for a tool that copies a binary file, or the regular files of a
 * directory, from a source path to a target path. Each property's ToolArgument description
 * explains it to the caller. overwrite and fileExtension have defaults, so the caller may omit
 * them.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name, so it does not depend on the Kotlin package.
 */
@Serializable
@SerialName("CopyBinaryFileArgs")
data class CopyBinaryFileArgs(
  @ToolArgument(
    description =
      "Absolute path of the source binary file or source directory to copy (e.g. a golden PNG asset or a screenshot output directory)."
  )
  val sourceFilePath: String,
  @ToolArgument(
    description =
      "Absolute path of the target destination binary file (when sourceFilePath is a file) or target directory (when sourceFilePath is a directory)."
  )
  val targetFilePath: String,
  @ToolArgument(description = "Set to true to overwrite existing target file(s). Defaults to false.")
  val overwrite: Boolean = false,
  @ToolArgument(
    description =
      "Optional case-insensitive file extension filter (e.g. \"png\" or \".png\") used when sourceFilePath is a directory. Leave empty to copy all regular files in sourceFilePath."
  )
  val fileExtension: String = "",
)
