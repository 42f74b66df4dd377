// Stand-in for the IDE's usage tracker: events are kept in memory for the session instead of being sent.
package com.android.tools.analytics

import com.google.wireless.android.sdk.stats.AndroidStudioEvent
import java.util.concurrent.CopyOnWriteArrayList

object UsageTracker {
  /** The events logged in this session, oldest first. */
  val loggedEvents: MutableList<AndroidStudioEvent> = CopyOnWriteArrayList()

  @JvmStatic fun log(event: AndroidStudioEvent.Builder) {
    loggedEvents += event.build()
  }
}
