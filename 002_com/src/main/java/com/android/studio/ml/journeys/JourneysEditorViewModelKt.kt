@file:JvmName("JourneysEditorViewModelKt")

package com.android.studio.ml.journeys

import com.intellij.openapi.application.runReadAction

/**
 * Reads a value, then applies it inside a read action unless it has become stale meanwhile;
 * stale values are discarded and the value is read again.
 */
internal suspend inline fun <T> readAndApplyCurrent(
  crossinline read: suspend () -> T,
  crossinline isStale: (T) -> Boolean,
  crossinline apply: (T) -> Unit,
) {
  // Never returns while every read comes back stale.
  while (true) {
    // Reading happens outside the read action, hence the staleness check inside it.
    val value = read()
    val isApplied =
      runReadAction {
        if (isStale(value)) {
          false
        } else {
          apply(value)
          true
        }
      }
    if (isApplied) break
  }
}
