package com.google.urlassistant.ui

import java.awt.FlowLayout
import java.awt.GridBagConstraints
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

/** Layout helpers of the app links assistant's pages (rows stacked in a GridBagLayout). */
object UiUtils {
  /** A row with a Back button that returns [sidePanel] to its previous page. */
  fun createBackButtonRow(sidePanel: UrlAssistantSidePanel): JComponent =
    JPanel(FlowLayout(FlowLayout.LEFT)).apply { add(JButton("Back").apply { addActionListener { sidePanel.goBack() } }) }

  /** Constraints for a full-width row at [gridy] that keeps its preferred height. */
  fun createConstraintsForRow(gridy: Int) =
    GridBagConstraints().apply {
      gridx = 0
      this.gridy = gridy
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      anchor = GridBagConstraints.NORTH
    }

  /** Constraints for the row at [gridy] that takes the remaining space. */
  fun createConstraintsForExpander(gridy: Int) =
    createConstraintsForRow(gridy).apply {
      weighty = 1.0
      fill = GridBagConstraints.BOTH
    }
}
