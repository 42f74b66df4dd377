// Stand-in for the IDE's ProgressIndicatorUtils: waiting that stays cancellable.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressManager
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object ProgressIndicatorUtils {
  /** Re-checks [condition] (the condition itself may wait briefly) until it holds, checking for cancellation between tries. */
  @JvmStatic
  fun awaitWithCheckCanceled(condition: () -> Boolean) {
    while (!condition()) {
      ProgressManager.checkCanceled()
      Thread.onSpinWait()
    }
  }

  @JvmStatic
  fun <T> awaitWithCheckCanceled(future: Future<T>): T {
    while (true) {
      ProgressManager.checkCanceled()
      try {
        return future.get(10, TimeUnit.MILLISECONDS)
      } catch (e: TimeoutException) {
        // Not done yet: check for cancellation and wait again.
      }
    }
  }
}
