package com.google.urlassistant.util

/** Inserts the app-link handling code into an Activity; [shouldInvoke] says whether [invoke] may run. */
abstract class InsertCodeHandler {
  abstract fun shouldInvoke(): CodeInsertErrorCode

  abstract fun invoke()
}
