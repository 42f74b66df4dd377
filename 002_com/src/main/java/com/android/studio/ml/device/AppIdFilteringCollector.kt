package com.android.studio.ml.device

import com.android.tools.idea.logcat.message.LogcatMessage

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] which delegates to another [FlowCollector], but only if the [appId] is blank or matches.
 */
internal class AppIdFilteringCollector<T>(private val collector: FlowCollector<T>, private val appId: String) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any value that is not a LogcatMessage throws ClassCastException here.
    val aMessage = value as LogcatMessage
    // An empty or whitespace-only appId passes every message.
    if (appId.isBlank() || appId == aMessage.header.applicationId) {
      collector.emit(value)
    }
  }
}
