// Stand-in for the Kotlin UI DSL's panel builder: rows of components laid out top to bottom.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.Box

/** Builds a [DialogPanel] from the rows [init] adds; bound values are read in at once. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel()
  Panel(dialogPanel).init()
  // Without a resizable row, the rows keep to the top and the spare height goes below them.
  val layout = dialogPanel.layout as GridBagLayout
  if (dialogPanel.components.none { layout.getConstraints(it).weighty > 0 }) {
    dialogPanel.add(Box.createGlue(), GridBagConstraints().apply { gridy = dialogPanel.componentCount; weighty = 1.0 })
  }
  dialogPanel.reset()
  return dialogPanel
}
