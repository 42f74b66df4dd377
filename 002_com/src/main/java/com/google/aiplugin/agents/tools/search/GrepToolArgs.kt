/*
 * Holds the arguments of a grep call as the model sends them. Only pattern is required; directory
 * and fileFilter default to empty.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name independently of the package.
 */
@Serializable
@SerialName("GrepToolArgs")
data class GrepToolArgs(
  @ToolArgument(description = "A regular expression (or literal text) to find in the files' lines.")
  val pattern: String,
  @ToolArgument(description = "Optional folder to search in, absolute or relative to the project folder.")
  val directory: String = "",
  @ToolArgument(description = "Optional glob patterns separated by commas that the searched files must match, e.g. `*.kt`.")
  val fileFilter: String = "",
)
