/*
 * Records how long a Change Review session spends in each generation phase and reports one session
 * event when the run ends. `start` launches a coroutine that collects `state.generationProgress`
 * and timestamps each value against a mark taken at the call. Collection stops after a complete,
 * failed or cancelled value. `logSession` then turns the timestamps into phase durations and
 * counts files, chunks and suggestions from `state`. It sends the result through
 * `MetricsReporter`, with model and agent details taken from the constructor values and the ACP
 * session state.
 */
package com.google.tools.aiplugin.editor.changereview.analytics

import com.android.studio.ml.ChangeReviewEvent
import com.android.studio.ml.GeminiTelemetryEvent
import com.android.studio.ml.MetricsReporter
import com.android.studio.ml.bot.reporting.AgentTelemetryUtils
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.conversations.AcpSessionState
import com.google.studiobot.agentsdk.models.ModelId
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

/** Tracks and logs session-level metrics for Change Review sessions. */
class ChangeReviewSessionTracker(
  private val state: ChangeReviewState,
  private val metadata: SessionMetadata,
  private val scope: CoroutineScope,
  private val modelId: ModelId?,
  private val timeSource: TimeSource,
  private val agentDescriptor: AgentDescriptor,
  private val acpSessionState: () -> AcpSessionState?,
  private val customInstructionsEnabled: Boolean,
) {

  /** Starts tracking the session's progress until it reaches a terminal state. */
  fun start() {
    // The mark is taken before launching, so every timestamp also includes any delay before the
    // coroutine starts running.
    val startTimeMark = timeSource.markNow()

    scope.launch {
      val events = mutableListOf<Pair<Duration, ReviewGenerationProgress>>()
      // A baseline entry at zero means the first real progress value closes a NOT_STARTED
      // interval.
      events.add(Duration.ZERO to ReviewGenerationProgress.NOT_STARTED)

      try {
        state.generationProgress
          .takeWhile { progress ->
            // Record each progress change and stop once a terminal state is reached.
            events.add(startTimeMark.elapsedNow() to progress)
            // The terminal value has already been added above, so it ends the event list.
            progress !is ReviewGenerationProgress.COMPLETE &&
              progress !is ReviewGenerationProgress.COMPLETE_WITH_ERROR &&
              progress !is ReviewGenerationProgress.CANCELLED
          }
          .collect()
      } finally {
        // Because this is in `finally`, a session whose coroutine is cancelled or whose flow
        // throws is still logged, with whatever events were recorded.
        logSession(events, startTimeMark)
      }
    }
  }

  private fun logSession(
    events: List<Pair<Duration, ReviewGenerationProgress>>,
    startTimeMark: TimeMark,
  ) {
    val stateTimes = events.toMutableList()

    var finalProgress = stateTimes.lastOrNull()?.second ?: ReviewGenerationProgress.NOT_STARTED
    val status =
      when (finalProgress) {
        is ReviewGenerationProgress.COMPLETE -> ChangeReviewEvent.Status.COMPLETED
        is ReviewGenerationProgress.COMPLETE_WITH_ERROR -> ChangeReviewEvent.Status.FAILED
        is ReviewGenerationProgress.CANCELLED -> ChangeReviewEvent.Status.CANCELLED
        else -> {
          // A session that stopped before a terminal state gets a closing entry, so the phase that
          // was running still receives a duration. It is reported as cancelled.
          stateTimes.add(startTimeMark.elapsedNow() to finalProgress)
          ChangeReviewEvent.Status.CANCELLED
        }
      }

    var analysisDuration = Duration.ZERO
    var summaryDuration = Duration.ZERO

    // Each interval is charged to the state it started in. For example, events (0s, NOT_STARTED),
    // (2s, INITIAL_ANALYSIS), (5s, GENERATING_SUMMARY), (9s, COMPLETE) give 3s of analysis and 4s
    // of summary.
    stateTimes.windowed(2) { (prev, curr) ->
      val (prevTimestamp, prevProgress) = prev
      val (currTimestamp, _) = curr
      val duration = currTimestamp - prevTimestamp

      when (prevProgress) {
        is ReviewGenerationProgress.INITIAL_ANALYSIS -> {
          analysisDuration += duration
        }
        is ReviewGenerationProgress.GENERATING_SUMMARY -> {
          summaryDuration += duration
        }
        else -> {}
      }
    }

    // The total is read at logging time, so it can be longer than the last event's timestamp.
    val totalDuration = startTimeMark.elapsedNow()

    val changeReviewData = state.changeReviewData.value
    val numFiles = state.fileChanges.value.size
    val numChunks = state.fileChanges.value.sumOf { it.diffInfo.chunks.size }
    // This is zero when no review data or summary exists.
    val numSuggestions = changeReviewData?.summary?.suggestions?.size ?: 0

    val acpSessionState = acpSessionState()
    val agentInfo = AgentTelemetryUtils.createAgentInfo(agentDescriptor, acpSessionState)

    val isBuiltIn = agentInfo.agentType == GeminiTelemetryEvent.AgentInfo.AgentType.BUILT_IN
    val event =
      ChangeReviewEvent.Session(
        sessionId = metadata.sessionId,
        entryPoint = metadata.entryPoint,
        modelId =
          if (isBuiltIn) {
            // Built-in agents report the model passed to the constructor; other agents report the
            // model option of the current ACP session.
            modelId?.toTelemetryString()
          } else {
            AgentTelemetryUtils.filterModelId(acpSessionState?.modelOption?.currentValue, null)
          },
        status = status,
        durationMillis = totalDuration,
        analysisDurationMillis = analysisDuration,
        summaryDurationMillis = summaryDuration,
        numFiles = numFiles,
        numChunks = numChunks,
        numSuggestions = numSuggestions,
        isCustomInstructionsEnabled = customInstructionsEnabled,
        agentInfo = agentInfo,
        deviceInfo = null,
      )

    MetricsReporter.getInstance().logChangeReviewEvent(event)
  }

  private fun ModelId.toTelemetryString(): String {
    return when {
      // Any default model is reported under one fixed name rather than its own string.
      ModelId.isDefault(this) -> "default-gemini"
      else -> toString()
    }
  }
}
