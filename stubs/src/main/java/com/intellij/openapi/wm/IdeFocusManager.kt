// Stand-in for the IDE's IdeFocusManager: the focus owner of the Swing keyboard focus manager.
package com.intellij.openapi.wm

import java.awt.Component
import java.awt.KeyboardFocusManager

open class IdeFocusManager protected constructor() {
  open val focusOwner: Component?
    get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner

  open fun requestFocus(component: Component, forced: Boolean) {
    component.requestFocusInWindow()
  }

  companion object {
    private val instance = IdeFocusManager()

    @JvmStatic fun findInstance(): IdeFocusManager = instance

    @JvmStatic fun getGlobalInstance(): IdeFocusManager = instance

    @JvmStatic fun getInstance(project: com.intellij.openapi.project.Project?): IdeFocusManager = instance
  }
}
