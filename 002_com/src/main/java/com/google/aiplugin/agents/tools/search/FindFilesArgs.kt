/*
 * Holds the arguments of a find_files call. Each ToolArgument description is shown to the model,
 * and directory and maxDepth default to empty and 0.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name independently of the package.
 */
@Serializable
@SerialName("FindFilesArgs")
data class FindFilesArgs(
  @ToolArgument(description = "A literal part of a path, or glob patterns separated by commas, e.g. `*.kt` or `src/**/*.java`.")
  val query: String,
  @ToolArgument(description = "Optional folder to search in, absolute or relative to the project folder.")
  val directory: String = "",
  @ToolArgument(description = "Optional depth limit of a folder walk (1 to 10); 0 means no limit.")
  val maxDepth: Int = 0,
)
