package com.android.studio.ml.device

import com.android.tools.idea.logcat.message.LogcatMessage

import java.time.Instant

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that delegates the emission of [LogcatMessage]s to a collector that has a timestamp greater than or equal to the
 * provided [startTimestamp].
 */
internal class TimestampFilteringCollector<T>(private val collector: FlowCollector<T>, private val startTimestamp: Instant) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any value that is not a LogcatMessage throws ClassCastException here.
    val aMessage = value as LogcatMessage
    // The bound is inclusive, and EPOCH gets no special case here.
    if (aMessage.header.timestamp >= startTimestamp) {
      collector.emit(value)
    }
  }
}
