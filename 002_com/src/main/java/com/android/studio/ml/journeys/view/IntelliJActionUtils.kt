/*
 * Connects Compose key events with the IDE's active keymap, in both directions. The undo and redo
 * checks turn a Compose key-down event into a Swing KeyStroke and look for it among the
 * single-stroke keyboard shortcuts bound to the action id. The move-line lookups go the other way:
 * they turn the action's first usable single-stroke binding into a SimpleKeyMap.Shortcut that the
 * caller's key map can render and match. Each lookup reads the active keymap again, so a keymap
 * change takes effect on the next call.
 */
package com.android.studio.ml.journeys.view

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

import com.android.studio.ml.journeys.view.SimpleKeyMap.Modifier
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.keymap.KeymapManager

import java.awt.event.InputEvent
import javax.swing.KeyStroke

/** Contains utils for detecting and retrieving Intellij actions. */
internal object IntelliJActionUtils {
  fun isUndoShortcut(event: KeyEvent): Boolean {
    return isIntelliJActionShortcut(event, "\$Undo")
  }

  fun isRedoShortcut(event: KeyEvent): Boolean {
    return isIntelliJActionShortcut(event, "\$Redo")
  }

  private fun isIntelliJActionShortcut(event: KeyEvent, actionId: String): Boolean {
    // Key-up and other event types return false, so a single press is matched once.
    if (event.type != KeyEventType.KeyDown) {
      return false
    }
    // Builds the AWT extended modifier mask that KeyStroke uses. For example, Ctrl+Shift gives
    // CTRL_DOWN_MASK or SHIFT_DOWN_MASK.
    val modifiers =
      (if (event.isShiftPressed) InputEvent.SHIFT_DOWN_MASK else 0) or
        (if (event.isCtrlPressed) InputEvent.CTRL_DOWN_MASK else 0) or
        (if (event.isAltPressed) InputEvent.ALT_DOWN_MASK else 0) or
        (if (event.isMetaPressed) InputEvent.META_DOWN_MASK else 0)

    val keyStroke = KeyStroke.getKeyStroke(event.key.nativeKeyCode, modifiers)
    // The keystroke matches only a binding whose first stroke equals it and that has no second
    // stroke, so two-stroke chords never match a single event.
    return KeymapManager.getInstance()
      .activeKeymap
      .getShortcuts(actionId)
      .firstOrNull { it is KeyboardShortcut && it.secondKeyStroke == null && it.firstKeyStroke == keyStroke } != null
  }

  fun getMoveLineUpShortcut(keyMap: SimpleKeyMap): SimpleKeyMap.Shortcut? {
    return getIntelliJActionShortcut(keyMap, "MoveLineUp")
  }

  fun getMoveLineDownShortcut(keyMap: SimpleKeyMap): SimpleKeyMap.Shortcut? {
    return getIntelliJActionShortcut(keyMap, "MoveLineDown")
  }

  private fun getIntelliJActionShortcut(
    keyMap: SimpleKeyMap,
    actionId: String,
  ): SimpleKeyMap.Shortcut? {
    val intellijKeyMap = KeymapManager.getInstance().activeKeymap
    val shortcuts = intellijKeyMap.getShortcuts(actionId)
    // Skips non-keyboard shortcuts and chords, then takes the first stroke whose key code
    // mapKeyCode knows. For example, the bindings [Alt+Shift+Up] give Shortcut(DirectionUp,
    // [Shift, Alt]). If no binding qualifies, the result is null.
    val keyboardStroke =
      shortcuts
        .mapNotNull { it as? KeyboardShortcut }
        .mapNotNull {
          when (it.secondKeyStroke == null) {
            true -> it.firstKeyStroke
            false -> null
          }
        }
        .firstNotNullOfOrNull { keyStroke ->
          mapKeyCode(keyStroke.keyCode)?.let { key ->
            keyMap.createShortcut(key, *mapModifiers(keyStroke).toTypedArray())
          }
        }
    return keyboardStroke
  }

  private fun mapModifiers(keystroke: KeyStroke): List<Modifier> {
    // Modifiers come out in Shift, Control, Alt order, and Platform.renderShortcut reorders them
    // by priority for display.
    return listOfNotNull(
      when ((keystroke.modifiers and InputEvent.SHIFT_DOWN_MASK) != 0) {
        true -> Modifier.Shift
        false -> null
      },
      when ((keystroke.modifiers and InputEvent.CTRL_DOWN_MASK) != 0) {
        true -> Modifier.Control
        false -> null
      },
      when ((keystroke.modifiers and InputEvent.ALT_DOWN_MASK) != 0) {
        true -> Modifier.Alt
        false -> null
      },
    )
  }

  private fun mapKeyCode(keyCode: Int): Key? {
    // Any key code not listed here gives null, which makes getIntelliJActionShortcut move on to
    // the next binding.
    return when (keyCode) {
      java.awt.event.KeyEvent.VK_ENTER -> Key.Enter
      java.awt.event.KeyEvent.VK_UP -> Key.DirectionUp
      java.awt.event.KeyEvent.VK_DOWN -> Key.DirectionDown
      else -> null
    }
  }
}
