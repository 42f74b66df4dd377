package com.google.tools.aiplugin.editor.changereview.analytics

import com.android.studio.ml.ChangeReviewEvent
import com.android.studio.ml.MetricsReporter
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Measures one guided walkthrough run of session [sessionId]: the time spent on the theme list and
 * on the theme details, the number of themes and the final status, logged once when [track] ends.
 */
class GuidedWalkthroughTracker(
  private val sessionId: String,
  private val timeSource: TimeSource = TimeSource.Monotonic,
) {
  @Volatile private var status: ChangeReviewEvent.Status? = null
  @Volatile private var themeCount = 0
  @Volatile private var themesDuration = Duration.ZERO
  @Volatile private var themeDetailsDuration = Duration.ZERO

  /**
   * Runs the walkthrough [block] and logs it. Without a status set by the block, the run counts as
   * failed when it threw and as cancelled otherwise.
   */
  suspend fun track(block: suspend (GuidedWalkthroughTracker) -> Unit) {
    val start = timeSource.markNow()
    var failed = false
    try {
      block(this)
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      failed = true
      throw t
    } finally {
      val finalStatus =
        status ?: if (failed) ChangeReviewEvent.Status.FAILED else ChangeReviewEvent.Status.CANCELLED
      MetricsReporter.getInstance()
        .logChangeReviewEvent(
          ChangeReviewEvent.GuidedWalkthrough(
            sessionId = sessionId,
            status = finalStatus,
            numThemes = themeCount,
            themesDuration = themesDuration,
            themeDetailsDuration = themeDetailsDuration,
            totalDuration = start.elapsedNow(),
          )
        )
    }
  }

  /** Runs the generation of the theme list and records its duration. */
  suspend fun <T> trackThemes(block: suspend () -> T): T {
    val start = timeSource.markNow()
    try {
      return block()
    } finally {
      themesDuration += start.elapsedNow()
    }
  }

  /** Runs the generation of the theme details and records its duration. */
  suspend fun <T> trackThemeDetails(block: suspend () -> T): T {
    val start = timeSource.markNow()
    try {
      return block()
    } finally {
      themeDetailsDuration += start.elapsedNow()
    }
  }

  fun setGeneratedThemeCount(count: Int) {
    themeCount = count
  }

  fun setStatus(status: ChangeReviewEvent.Status) {
    this.status = status
  }
}
