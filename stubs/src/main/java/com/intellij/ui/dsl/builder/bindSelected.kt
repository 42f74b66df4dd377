// Stand-in for the Kotlin UI DSL's check-box binding: read on reset, written on apply.
package com.intellij.ui.dsl.builder

import javax.swing.JToggleButton

fun <T : JToggleButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> = apply {
  dialogPanel.resetCallbacks += { component.isSelected = getter() }
  dialogPanel.applyCallbacks += { setter(component.isSelected) }
}
