package com.google.aiplugin.agents.tools.search

import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

/** Stops a search that went idle: cancels its [jobs] and ends the receive loop. */
internal class SearchIdleStop(private val jobs: List<Job>) {
  private val stopped = AtomicBoolean(false)

  val isStopped: Boolean
    get() = stopped.get()

  fun onIdle(cause: CancellationException) {
    if (stopped.compareAndSet(false, true)) jobs.forEach { it.cancel(cause) }
  }
}

/** Receives until the channel is closed or [idleStop] fires, handing each element to [block]. */
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun <T> Channel<T>.receiveUntilClosedOrIdle(idleStop: SearchIdleStop, block: suspend (T) -> Unit) {
  while (!idleStop.isStopped) {
    val result: ChannelResult<T> =
      select<ChannelResult<T>?> {
        onReceiveCatching { it }
        onTimeout(IDLE_POLL_MS) { null }
      } ?: continue
    if (result.isClosed) return
    block(result.getOrThrow())
  }
}

private const val IDLE_POLL_MS = 100L
private const val MONITOR_INTERVAL_MS = 300L
/** A search that finds nothing new for this long while still running is stopped. */
internal const val SEARCH_IDLE_TIMEOUT_MS = 20_000L

/**
 * Watches a running search: every few hundred milliseconds hands a new [snapshot] to [monitor] when
 * it changed, and calls [onIdle] once when nothing new was found for [SEARCH_IDLE_TIMEOUT_MS].
 */
internal fun CoroutineScope.createMonitorJob(
  snapshot: () -> List<VirtualFile>,
  onIdle: (CancellationException) -> Unit,
  monitor: (List<VirtualFile>) -> Unit,
): Job? =
  launch {
    var last: List<VirtualFile> = emptyList()
    var lastChange = System.currentTimeMillis()
    while (isActive) {
      delay(MONITOR_INTERVAL_MS)
      val current = snapshot()
      if (current != last) {
        last = current
        lastChange = System.currentTimeMillis()
        monitor(current)
      } else if (System.currentTimeMillis() - lastChange > SEARCH_IDLE_TIMEOUT_MS) {
        onIdle(CancellationException("The search found nothing new for ${SEARCH_IDLE_TIMEOUT_MS / 1000} s"))
        return@launch
      }
    }
  }
