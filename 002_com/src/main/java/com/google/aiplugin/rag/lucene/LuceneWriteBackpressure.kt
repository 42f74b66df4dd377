package com.google.aiplugin.rag.lucene

import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import net.jcip.annotations.GuardedBy
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Limits the number of indexing tasks that may run while Lucene writes are still outstanding.
 *
 * The constructor parameter [watermark] defines the maximum number of scheduled writes that may be
 * outstanding at any given time; tasks calling [awaitBelowWatermark] are paused until enough writes
 * complete to bring the count of outstanding writes below [watermark], at which point they resume.
 *
 * Only callers that are not on the dispatch thread, do not hold write access or the write-intent
 * lock and are not in a non-cancelable section are blocked.
 */
class LuceneWriteBackpressure(private val watermark: Int) {
  private val lock = ReentrantLock()

  /**
   * Of writes scheduled on user threads, the number outstanding, that is:
   * writes_scheduled - writes_committed.
   */
  @GuardedBy("lock") private var outstandingWrites: Int = 0

  private val belowWatermark = lock.newCondition()

  init {
    // With a watermark of 0 the count could never drop below it, and waiters would wait forever.
    require(watermark > 0) { "watermark must be positive, got $watermark" }
  }

  fun writeScheduled() {
    lock.withLock {
      // There is no upper bound here. Scheduling never blocks, and only awaitBelowWatermark does.
      outstandingWrites++
    }
  }

  fun writeCompleted() =
    lock.withLock {
      // This rejects unmatched calls so the count can never go negative.
      check(outstandingWrites > 0) {
        "writeCompleted() called without a matching writeScheduled()"
      }
      --outstandingWrites
      // All waiters are woken because each one re-checks the count itself. For example, with
      // watermark 4, going from 4 to 3 releases them.
      if (outstandingWrites < watermark) belowWatermark.signalAll()
    }

  /**
   * Blocks until the number of outstanding scheduled writes is below the watermark. Returns
   * immediately if it already is, or if the calling thread must not block.
   */
  fun awaitBelowWatermark() {
    // Fast path: when below the watermark, application lock state is never queried.
    val isBelowWatermark =
      lock.withLock {
        outstandingWrites < watermark
      }
    if (isBelowWatermark) return

    val application = ApplicationManagerEx.getApplicationEx()
    val invokedOnUserThread =
      !application.isDispatchThread &&
        !application.isWriteAccessAllowed &&
        !application.isWriteIntentLockAcquired &&
        !ProgressManager.getInstance().isInNonCancelableSection()
    // Waiting on the UI thread or under a write lock could deadlock, so don't block there.
    if (!invokedOnUserThread) return

    // Read-lock state is sampled once, before waiting starts.
    val holdsReadLock = application.isReadAccessAllowed
    lock.withLock {
      // Poll the condition so that cancellation requests are respected while waiting.
      ProgressIndicatorUtils.awaitWithCheckCanceled {
        outstandingWrites < watermark ||
          // Stop waiting while holding a read lock if a write action is pending or running,
          // so that the write action is not kept waiting on this thread.
          holdsReadLock && (application.isWriteActionPending || application.isWriteActionInProgress) ||
          // Re-check after a 10ms timeout (either expired or the condition was signalled).
          run {
            // await releases the lock while waiting, so writeCompleted can run and signal.
            belowWatermark.await(10, TimeUnit.MILLISECONDS)
            outstandingWrites < watermark
          }
      }
    }
  }
}
