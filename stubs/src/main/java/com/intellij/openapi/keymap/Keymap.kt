// Stand-in for the IDE's Keymap: the shortcuts of actions.
package com.intellij.openapi.keymap

import com.intellij.openapi.actionSystem.Shortcut

interface Keymap {
  fun getShortcuts(actionId: String?): Array<Shortcut>
}
