/*
 * Lays out one link's detail page as stacked rows: a back button, the URL, the activity, and a
 * button that asks the model to open the Digital Asset Links generator.
 */
package com.google.urlassistant.ui

import com.google.urlassistant.ui.models.AppLinkDetailModel
import com.intellij.openapi.project.Project
import java.awt.GridBagLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

/** The side-panel page with one app link's details. */
class AppLinkDetail(project: Project, sidePanel: UrlAssistantSidePanel, val model: AppLinkDetailModel) : JPanel(GridBagLayout()) {
  init {
    // gridy is incremented after each row, so rows stack in the order they are added.
    var gridy = 0
    add(UiUtils.createBackButtonRow(sidePanel), UiUtils.createConstraintsForRow(gridy++))
    add(JLabel("URL: ${model.url}"), UiUtils.createConstraintsForRow(gridy++))
    add(JLabel("Activity: ${model.activity}"), UiUtils.createConstraintsForRow(gridy++))
    add(
      JButton("Generate Digital Asset Links file").apply { addActionListener { this@AppLinkDetail.model.openDalGenerator() } },
      UiUtils.createConstraintsForRow(gridy++),
    )
    // The last, vertically weighted empty panel fills the leftover space and keeps the rows pinned
    // to the top.
    add(JPanel(), UiUtils.createConstraintsForExpander(gridy))
  }
}
