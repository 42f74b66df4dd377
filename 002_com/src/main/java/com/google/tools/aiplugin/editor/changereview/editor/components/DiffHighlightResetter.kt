package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.MutableState

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay

/** Clears a diff block's in-block target highlight after a delay. */
internal class DiffHighlightResetter(
  private val targetHighlight: MutableState<InBlockTargetHighlight?>
) {
  /** Clears the [targetHighlight] state after 4150 ms if it is currently set. */
  suspend fun reset() {
    // This returns at once when nothing is highlighted. If the coroutine is cancelled during the
    // delay, the highlight stays set.
    if (targetHighlight.value != null) {
      delay(4150L.milliseconds)
      targetHighlight.value = null
    }
  }
}
