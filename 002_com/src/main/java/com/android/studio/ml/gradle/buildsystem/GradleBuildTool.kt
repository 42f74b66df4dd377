/*
 * Describes the `gradle_build` agent tool and how its progress is shown. `createHandler` builds a
 * new `GradleBuildHandler` for each call, from the tool context and the parsed `CliArgs`. While
 * the build runs, that handler reports to a `PayloadUpdater`. Each report replaces the step's
 * immutable `Payload` with an updated copy. The display texts are read from that payload, and
 * `formatErrorForLlm` turns a single build message into text for the model.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.bot.agents.tools.build.Status
import com.android.studio.ml.buildsystem.BuildEvent
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.datamodel.icons.ToolIconEnum
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val BUILD_FINISHED_PREFIX = "Build finished"

private const val BUILD_FAILURE_PREFIX = "Build Failed"

private const val BUILD_SUCCESSFUL_SUFFIX = "successfully"

private const val BUILD_ERROR_SUFFIX = "with errors"

/**
 * Caps the number of console lines kept in a payload. `updateConsoleState` keeps only the newest
 * lines, so the step never carries more than this many.
 */
private const val MAX_CONSOLE_LINES = 1000

const val GRADLE_BUILD_TOOL_RESULT_DESCRIPTION = """
A structured Markdown summary of the build result rather than raw Gradle console output.
Detailed logs and full outputs are saved to files in a tool storage folder referenced in the response.
Response summary contains the following:
- Build status header (e.g., `# Build finished successfully.` or `# Build finished with errors.`) and the tool storage folder path.
- `# Tests` section (when tests ran): aggregate pass/fail/skip counts and a per-task summary (failing tasks first) referencing per-task `.md` files containing full test outputs and stacktraces. Failed tests are listed referencing line ranges of the details.
- `# Gradle Failure Details` section (when Gradle reports build failures): inlined failure message if short, or a summary of parsed failures with the full failure message saved to `gradleFailure.txt`.
- `# Gradle Output`: reference to `gradleOutput.txt` containing the full raw Gradle console output (stdout and stderr), which can be searched or read if task output or compiler/build logs are needed.
"""

fun formatErrorForLlm(evt: BuildEvent.Message): String {
  val builder = StringBuilder()
  if(evt.details != null) {
    builder.appendLine("${evt.severity.name}:")
    builder.append(evt.details)
  }
  else {
    evt.filePosition?.let {
      val start = it.startLine
      val end = it.endLine
      // A range is shown only when the end line is after the start line. An equal or smaller end
      // line gives the single-line form.
      val lineString =
        if (end > start) "at lines $start-${end}"
        else "at line $start"
      builder.append("In ${it.path}, $lineString: ")
    }
    builder.append("${evt.severity.name}: ${evt.message}")
  }

  return builder.toString()
}

/** The `gradle_build` agent tool: runs Gradle tasks given as a command line and summarizes the build. */
@ToolDescription(
  summary = "Runs Gradle tasks in the project and reports the build result.",
  description = "Runs the given Gradle tasks with the given command line options (for example `:app:assembleDebug --info`) " +
    "and returns a summary of the build: its status, test results and Gradle failure details.",
)
@ToolResult(description = GRADLE_BUILD_TOOL_RESULT_DESCRIPTION)
internal class GradleBuildTool : Tool<CliArgs> {
  override val name: String
    get() = "gradle_build"

  override val payloadSerializer: KSerializer<out ToolCallPayload<CliArgs>>
    get() = Payload.serializer()

  override fun createHandler(context: ToolContext, args: CliArgs): ToolHandler = GradleBuildHandler(context, args)

  /** What the step shows: the command, the build status, the last console lines and the summary line. */
  @Serializable
  @SerialName("GradleBuildToolPayload")
  data class Payload(
    override val args: CliArgs,
    val isComplete: Boolean,
    val status: Status = Status.Waiting,
    val consoleState: List<String> = emptyList(),
    val summary: String? = null,
  ) : ToolCallPayload<CliArgs> {
    override val icon: ToolIconEnum
      get() = ToolIconEnum.BUILD

    override val runningDisplayText: String
      get() = "Running Gradle: ${args.commandLine}"

    // Only the two finished statuses produce "Build finished ..." text. Any other status,
    // including the default `Waiting`, shows "Build Failed".
    override val completedDisplayText: String
      get() = when (status) {
        Status.FinishedSuccessfully -> "$BUILD_FINISHED_PREFIX $BUILD_SUCCESSFUL_SUFFIX"
        Status.FinishedWithErrors -> "$BUILD_FINISHED_PREFIX $BUILD_ERROR_SUFFIX"
        else -> BUILD_FAILURE_PREFIX
      }
  }

  /** Publishes the build's progress to [step] as a new [Payload] each time something changes. */
  class PayloadUpdater(private val step: MutableToolCallStep, args: CliArgs) : AbstractGradleBuildHandler.PayloadUpdater {
    /**
     * Starts incomplete, with status `Waiting`, no console lines and no summary. Each update
     * copies this value, so fields that a call does not touch keep their last value.
     */
    private var payload = Payload(args, isComplete = false)

    /**
     * Locked so that concurrent updates each apply their change to the latest payload and are
     * pushed to the step in that same order. Without the lock, two updates could read the same old
     * payload and one change would be lost.
     */
    private fun publish(change: Payload.() -> Payload) = synchronized(this) {
      payload = payload.change()
      step.updatePayload(payload)
    }

    override fun updateStatus(status: Status) = publish { copy(status = status) }

    override fun updateConsoleState(consoleState: List<String>) =
      publish { copy(consoleState = consoleState.takeLast(MAX_CONSOLE_LINES)) }

    /**
     * Setting the summary is what marks the payload complete. Later status or console updates keep
     * `isComplete` true.
     */
    override fun updateSummary(summary: String) = publish { copy(summary = summary, isComplete = true) }
  }
}
