// Stand-in for the Kotlin UI DSL's Row: one line of cells.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Cells go left to right in the row's own GridBagLayout. topGap and resizableRow change the row's
 * constraints, which apply once Panel has added the row.
 */
class Row internal constructor(
  private val dialogPanel: DialogPanel,
  private val constraints: GridBagConstraints,
) {
  internal val component = JPanel(GridBagLayout()).apply { isOpaque = false }
  private var cells = 0

  fun <T : JComponent> cell(component: T): Cell<T> {
    val cellConstraints = GridBagConstraints().apply {
      gridx = cells++
      gridy = 0
      anchor = GridBagConstraints.NORTHWEST
    }
    val cell = Cell(component, dialogPanel, cellConstraints, this.component)
    this.component.add(cell.wrapper, cellConstraints)
    return cell
  }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun checkBox(text: String): Cell<JCheckBox> = cell(JCheckBox(text))

  /** Text that may hold HTML markup. */
  fun text(text: String): Cell<JLabel> = cell(JLabel("<html>$text</html>"))

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun topGap(gap: TopGap): Row = apply {
    constraints.insets.top += gap.size
    relayout()
  }

  /** The row takes the panel's spare height. */
  fun resizableRow(): Row = apply {
    constraints.weighty = 1.0
    constraints.fill = GridBagConstraints.BOTH
    relayout()
  }

  private fun relayout() {
    if (component.parent === dialogPanel) (dialogPanel.layout as GridBagLayout).setConstraints(component, constraints)
  }
}
