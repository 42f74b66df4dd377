/*
 * Turns the build handler's status, console and summary updates into new payloads for a tool call
 * step, each a copy of the step's current payload with one field changed.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.bot.agents.tools.build.Status
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep

/** Publishes a smart Gradle build's progress to [step], changing the payload the step already shows. */
class SmartGradleBuildHandlerRunPayloadUpdater(private val step: MutableToolCallStep) : AbstractGradleBuildHandler.PayloadUpdater {
  /**
   * Locking on this keeps each read and update together, so two concurrent updates can't copy the
   * same payload and lose a change.
   */
  private fun publish(change: SmartGradleBuildTool.Payload.() -> SmartGradleBuildTool.Payload) = synchronized(this) {
    val payload = step.payload as? SmartGradleBuildTool.Payload ?: return@synchronized
    step.updatePayload(payload.change())
  }

  override fun updateStatus(status: Status) = publish { copy(status = status) }

  override fun updateConsoleState(consoleState: List<String>) = publish { copy(consoleState = consoleState) }

  override fun updateSummary(summary: String) = publish { copy(summary = summary) }
}
