/*
 * Runs one Gradle build tool call. It first marks the step's payload incomplete, then builds an
 * environment that targets a device when a serial is given. It delegates the build to
 * AbstractGradleBuildHandler with the step's tool storage and a payload updater, and stores the
 * returned response on the step.
 */
package com.android.studio.ml.gradle.buildsystem

import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory

internal class GradleBuildHandler(
  val context: ToolContext,
  val args: CliArgs,
  val taskExecutor: GradleTaskExecutor = GradleTaskExecutor.getInstance(),
) : ToolHandler {

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    step.updatePayload(GradleBuildTool.Payload(args, isComplete = false))

    // Trimming makes a serial made only of whitespace count as absent.
    val trimmedSerial = args.deviceSerial.trim()
    // Target a specific device only when a serial was given
    val env = if (trimmedSerial.isNotEmpty()) mapOf("ANDROID_SERIAL" to trimmedSerial) else emptyMap()
    val gradleBuildHandler = AbstractGradleBuildHandler(
      context,
      args.commandLine,
      context.sessionStorage.getToolStorage(step),
      taskExecutor,
      env = env,
      payloadUpdater = GradleBuildTool.PayloadUpdater(step, args),
    )
    val response = gradleBuildHandler.handle()
    step.response = response
  }
}
