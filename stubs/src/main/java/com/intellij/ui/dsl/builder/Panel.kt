// Stand-in for the Kotlin UI DSL's Panel: adds rows to a DialogPanel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.Insets

/**
 * Rows stack one per grid line in a GridBagLayout and fill the width.
 */
class Panel internal constructor(private val dialogPanel: DialogPanel) {
  private var rows = 0

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val constraints = GridBagConstraints().apply {
      gridx = 0
      gridy = rows++
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      anchor = GridBagConstraints.NORTHWEST
      insets = Insets(2, 0, 2, 0)
    }
    val row = Row(dialogPanel, constraints)
    label?.let { row.label(it) }
    row.init()
    dialogPanel.add(row.component, constraints)
    return row
  }
}
