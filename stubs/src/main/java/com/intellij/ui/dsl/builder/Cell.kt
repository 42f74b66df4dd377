// Stand-in for the Kotlin UI DSL's Cell: one component of a row, with its comment and alignment.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.UIManager

class Cell<T : JComponent> internal constructor(
  val component: T,
  internal val dialogPanel: DialogPanel,
  private val constraints: GridBagConstraints,
  private val row: JPanel,
) {
  internal val wrapper = JPanel(BorderLayout()).apply {
    isOpaque = false
    add(component, BorderLayout.CENTER)
  }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /** Marks the component to get the focus when the panel is shown. */
  fun focused(): Cell<T> = apply { dialogPanel.preferredFocusedComponent = component }

  /** A comment (HTML allowed) shown under the component. */
  fun comment(comment: String?): Cell<T> = apply {
    if (comment == null) return@apply
    wrapper.add(
      JLabel("<html>$comment</html>").apply {
        foreground = UIManager.getColor("Label.disabledForeground") ?: foreground
      },
      BorderLayout.SOUTH,
    )
  }

  fun align(align: Align): Cell<T> = apply {
    if (align == Align.FILL) {
      constraints.weightx = 1.0
      constraints.weighty = 1.0
      constraints.fill = GridBagConstraints.BOTH
      (row.layout as GridBagLayout).setConstraints(wrapper, constraints)
    }
  }

  fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }
}
