package com.android.studio.ml.bot

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** True on the key press of a paste shortcut: Ctrl+V, Cmd+V or Shift+Insert. */
val KeyEvent.isPasteShortcutPressed: Boolean
  get() =
    type == KeyEventType.KeyDown &&
      ((key == Key.V && (isCtrlPressed || isMetaPressed)) || (key == Key.Insert && isShiftPressed))
