// Stand-in for the IDE's KeymapManager: the active keymap = the IDE's default shortcuts of a few editor actions,
// then the shortcuts the descriptor's actions declare.
package com.intellij.openapi.keymap

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.Shortcut
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

open class KeymapManager protected constructor() {
  open val activeKeymap: Keymap = object : Keymap {
    override fun getShortcuts(actionId: String?): Array<Shortcut> {
      if (actionId == null) return emptyArray()
      val defaults = DEFAULTS[actionId].orEmpty()
      val declared = ActionManager.getInstance().getAction(actionId)?.shortcutSet?.shortcuts.orEmpty()
      return (defaults + declared).toTypedArray()
    }
  }

  companion object {
    private fun stroke(key: Int, modifiers: Int = 0): Shortcut = KeyboardShortcut(KeyStroke.getKeyStroke(key, modifiers), null)

    private const val SHIFT = InputEvent.SHIFT_DOWN_MASK
    private const val CTRL = InputEvent.CTRL_DOWN_MASK
    private const val ALT = InputEvent.ALT_DOWN_MASK

    /**
     * Only these few actions get default shortcuts here. The IDE's keymaps bind many more actions,
     * and the user can rebind them.
     */
    private val DEFAULTS: Map<String, List<Shortcut>> = mapOf(
      "\$Undo" to listOf(stroke(KeyEvent.VK_Z, CTRL)),
      "\$Redo" to listOf(stroke(KeyEvent.VK_Z, CTRL or SHIFT)),
      "MoveLineUp" to listOf(stroke(KeyEvent.VK_UP, ALT or SHIFT)),
      "MoveLineDown" to listOf(stroke(KeyEvent.VK_DOWN, ALT or SHIFT)),
      "ShowPopupMenu" to listOf(stroke(KeyEvent.VK_CONTEXT_MENU), stroke(KeyEvent.VK_F10, SHIFT)),
    )

    private val instance = KeymapManager()

    @JvmStatic fun getInstance(): KeymapManager = instance
  }
}
