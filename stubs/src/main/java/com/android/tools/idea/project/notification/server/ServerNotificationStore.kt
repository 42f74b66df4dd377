// Stand-in for the IDE's store of server-sent notifications, which counts feature usage to pick what to show.
package com.android.tools.idea.project.notification.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ServerNotificationStore {
  private val usage = ConcurrentHashMap<Int, AtomicInteger>()

  /** Counts one use of the feature numbered [featureId]. */
  fun recordFeatureUsage(featureId: Int) {
    usage.computeIfAbsent(featureId) { AtomicInteger() }.incrementAndGet()
  }

  companion object {
    private val instance = ServerNotificationStore()

    @JvmStatic fun getInstance(): ServerNotificationStore = instance
  }
}
