package com.android.studio.ml

import kotlin.time.Duration

/** Usage events of change review. */
sealed class ChangeReviewEvent {
  /** Where a review was started from. */
  enum class EntryPoint {
    PENDING_CHANGES,
    AGENT_CHAT_PENDING_CHANGES,
    AGENT_DRAWER,
    COMMIT_HISTORY,
    AGENT_CHAT_COMMIT_HISTORY,
    RESTORED,
  }

  /** How a review session ended. */
  enum class Status { COMPLETED, FAILED, CANCELLED }

  /** One review session: its source, model, timings and what it found. */
  data class Session(
    val sessionId: String,
    val entryPoint: EntryPoint?,
    val modelId: String?,
    val status: Status,
    val durationMillis: Duration,
    val analysisDurationMillis: Duration,
    val summaryDurationMillis: Duration,
    val numFiles: Int,
    val numChunks: Int,
    val numSuggestions: Int,
    val isCustomInstructionsEnabled: Boolean,
    val agentInfo: GeminiTelemetryEvent.AgentInfo,
    val deviceInfo: String?,
  ) : ChangeReviewEvent()

  /** One guided walkthrough: how it ended, how many themes it made and how long each phase took. */
  data class GuidedWalkthrough(
    val sessionId: String,
    val status: Status,
    val numThemes: Int,
    val themesDuration: Duration,
    val themeDetailsDuration: Duration,
    val totalDuration: Duration,
  ) : ChangeReviewEvent()
}
