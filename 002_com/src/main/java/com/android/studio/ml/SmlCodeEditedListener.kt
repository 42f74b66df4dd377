package com.android.studio.ml

import java.util.EventListener

/** Hears the [SmlCodeEditedEvent]s of code edited in editors. */
interface SmlCodeEditedListener : EventListener {
  fun handleEvent(event: SmlCodeEditedEvent)
}
