package com.android.studio.ml

import java.util.EventListener

/** Hears the [SmlCodeCompletionEvent]s of inline code completion. */
interface SmlCodeCompletionListener : EventListener {
  fun handleEvent(event: SmlCodeCompletionEvent)
}
