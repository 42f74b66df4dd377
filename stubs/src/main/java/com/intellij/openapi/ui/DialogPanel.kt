// Stand-in for the IDE's DialogPanel: the Swing panel a Kotlin UI DSL `panel {}` builds, with its bindings.
package com.intellij.openapi.ui

import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.border.Border

class DialogPanel : JPanel(GridBagLayout()) {
  /** The component marked `focused()` in the builder. */
  var preferredFocusedComponent: JComponent? = null

  internal val applyCallbacks = mutableListOf<() -> Unit>()
  internal val resetCallbacks = mutableListOf<() -> Unit>()

  /** Writes the components' values to their bound properties. */
  fun apply() = applyCallbacks.forEach { it() }

  /** Reads the bound properties into the components. */
  fun reset() = resetCallbacks.forEach { it() }

  fun withBorder(border: Border): DialogPanel {
    this.border = border
    return this
  }
}
