/*
 * Serializable arguments for a Gradle tool call: a command line of tasks and flags, plus an
 * optional device serial that defaults to empty, meaning no device.
 */
package com.android.studio.ml.gradle.buildsystem

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CliArgs")
internal data class CliArgs(
  @ToolArgument(description = "Tasks and other command line arguments")
  val commandLine: String,
  @ToolArgument(description = "Optional device serial number to target a specific device for connected Android tests")
  val deviceSerial: String = "",
)
