package com.android.studio.ml.completion.metrics

import com.android.studio.ml.ActiveCompletionModelProvider
import com.android.studio.ml.SmlCodeCompletionListener
import com.intellij.util.EventDispatcher

/** Hands each completion event to the listener of the completion model in use at that moment. */
internal val METRICS_SERVICE_LISTENERS: SmlCodeCompletionListener =
  EventDispatcher.createMulticaster(SmlCodeCompletionListener::class.java) {
    listOfNotNull(ActiveCompletionModelProvider.getInstance().currentOrNull()?.codeCompletionListener)
  }
