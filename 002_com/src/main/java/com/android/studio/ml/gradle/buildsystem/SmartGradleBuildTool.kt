package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.bot.agents.tools.build.Status
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.datamodel.icons.ToolIconEnum
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The `gradle_build_artifact` agent tool: builds or tests one artifact (a Gradle project's source
 * set) found from a file path or its coordinate, or runs a full Gradle command line.
 */
@ToolDescription(
  summary = "Assembles or tests an artifact of the Gradle project, or runs a Gradle command line.",
  description = "With ASSEMBLE or TEST, runs the assemble or test task of the artifact that holds `path`, or of `artifact` " +
    "(`<gradle project path>:<source set>`); `commandLine` adds options. With CLI, runs `commandLine` as given.",
)
@ToolResult(description = GRADLE_BUILD_TOOL_RESULT_DESCRIPTION)
class SmartGradleBuildTool : Tool<GradleBuildArgs> {
  override val name: String
    get() = "gradle_build_artifact"

  override val payloadSerializer: KSerializer<out ToolCallPayload<GradleBuildArgs>>
    get() = Payload.serializer()

  override fun createHandler(context: ToolContext, args: GradleBuildArgs): ToolHandler = SmartGradleBuildHandler(context, args)

  /** What the step shows: the arguments, the command line built from them, the status and output. */
  @Serializable
  @SerialName("SmartGradleBuildToolPayload")
  data class Payload(
    override val args: GradleBuildArgs,
    val commandLine: String?,
    val status: Status,
    val consoleState: List<String> = emptyList(),
    val summary: String? = null,
  ) : ToolCallPayload<GradleBuildArgs> {
    override val icon: ToolIconEnum
      get() = ToolIconEnum.BUILD

    override val runningDisplayText: String
      get() = "Running Gradle: ${commandLine ?: args.operation.name.lowercase()}"

    override val completedDisplayText: String
      get() = summary ?: "Gradle: ${status.name}"
  }
}
