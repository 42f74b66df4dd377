/*
 * Adds a key handler that moves focus on Tab and Shift+Tab. It runs as a preview handler, so it
 * sees the key before the focused element does. The JvmName annotation fixes the class name that
 * Java callers see.
 */
@file:JvmName("ComposeJourneysUtilKt")

package com.android.studio.ml.journeys.view.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/** Moves focus to the next element on Tab, or to the previous one on Shift+Tab. */
fun Modifier.moveFocusOnTab(focusManager: FocusManager): Modifier {
  return this.onPreviewKeyEvent {
    // Only a key-down Tab, with or without Shift, qualifies. Key-up events and combinations with
    // Ctrl, Alt or Meta fall through.
    if (it.type == KeyEventType.KeyDown && it.key == Key.Tab && !it.isCtrlPressed && !it.isAltPressed && !it.isMetaPressed) {
      focusManager.moveFocus(if (it.isShiftPressed) FocusDirection.Previous else FocusDirection.Next)
      // Returning true consumes the event, so the focused child never receives the Tab.
      true
    }
    else {
      // Returning false passes the event on to the focused element unchanged.
      false
    }
  }
}
