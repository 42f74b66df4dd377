/*
 * Records one user query's start time, surface and id, where the id is a random UUID unless one is
 * supplied.
 */
package com.android.studio.ml.bot.reporting

import com.google.studiobot.agentsdk.conversations.ActivitySurface
import java.util.UUID
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

/** Tracks state for an active user query. */
@OptIn(ExperimentalTime::class)
class ActiveUserQueryTracker(
  val startTime: Instant,
  val activitySurface: ActivitySurface = ActivitySurface.UNDEFINED,
  val userQueryId: String = UUID.randomUUID().toString(),
) {
  /**
   * A duration shorter than a millisecond truncates to 0, and an end time before startTime gives a
   * negative result.
   */
  fun calculateLatencyMs(endTime: Instant): Long {
    return (endTime - startTime).inWholeMilliseconds
  }
}
