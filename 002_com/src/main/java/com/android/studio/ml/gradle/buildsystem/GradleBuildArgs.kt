package com.android.studio.ml.gradle.buildsystem

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arguments of the smart Gradle tool; the artifact is found from [path] or, without it, from [artifact]. */
@Serializable
@SerialName("GradleBuildArgs")
data class GradleBuildArgs(
  @ToolArgument(description = "ASSEMBLE or TEST to run the assemble or test task of an artifact, CLI to run `commandLine` as given")
  val operation: GradleBuildType,
  @ToolArgument(description = "Path of a file in the module to build; leave empty to use `artifact`")
  val path: String = "",
  @ToolArgument(description = "Artifact to build as `<gradle project path>:<source set>`, e.g. `:app:main`")
  val artifact: String = "",
  @ToolArgument(description = "With CLI the full Gradle command line; otherwise extra options appended to the task")
  val commandLine: String = "",
)
