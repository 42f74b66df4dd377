// Stand-in for the IDE's KeymapUtil: shortcut text of an action from its registered shortcut set.
package com.intellij.openapi.keymap

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.KeyboardShortcut
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

object KeymapUtil {
  @JvmStatic
  fun getFirstKeyboardShortcutText(actionId: String): String {
    val shortcut = ActionManager.getInstance().getAction(actionId)?.shortcutSet?.shortcuts?.filterIsInstance<KeyboardShortcut>()?.firstOrNull()
      ?: return ""
    return getKeystrokeText(shortcut.firstKeyStroke)
  }

  @JvmStatic
  fun getKeystrokeText(stroke: KeyStroke): String {
    val modifiers = InputEvent.getModifiersExText(stroke.modifiers)
    val key = KeyEvent.getKeyText(stroke.keyCode)
    return if (modifiers.isEmpty()) key else "$modifiers+$key"
  }

  /** True when [event] is a key press matching one of the action's keyboard shortcuts. */
  @JvmStatic
  fun isEventForAction(event: InputEvent, actionId: String): Boolean {
    val key = event as? KeyEvent ?: return false
    val stroke = KeyStroke.getKeyStrokeForEvent(key)
    return KeymapManager.getInstance().activeKeymap.getShortcuts(actionId)
      .filterIsInstance<KeyboardShortcut>().any { it.firstKeyStroke == stroke }
  }
}
