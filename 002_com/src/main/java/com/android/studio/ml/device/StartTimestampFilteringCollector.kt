package com.android.studio.ml.device

import com.android.tools.idea.logcat.message.LogcatMessage

import java.time.Instant

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] which delegates to another [FlowCollector], but only if [startTimestamp] is [Instant.EPOCH] or the
 * [LogcatMessage]'s timestamp is before [startTimestamp].
 */
internal class StartTimestampFilteringCollector<T>(private val collector: FlowCollector<T>, private val startTimestamp: Instant) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val aMessage = value as LogcatMessage
    // EPOCH means no bound. Otherwise the check is strictly before, so a message stamped exactly
    // at startTimestamp is dropped here but kept by TimestampFilteringCollector.
    if (startTimestamp == Instant.EPOCH || aMessage.header.timestamp < startTimestamp) {
      collector.emit(value)
    }
  }
}
