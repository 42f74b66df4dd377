// Stand-in for the IDE's Settings dialog: one page with OK, Cancel and Apply; apply errors shown under the page.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.NoAutomaticReset
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane

class SettingsDialog(project: Project?, private val configurable: Configurable) : DialogWrapper(project) {
  private val error = JLabel().apply { foreground = Color(0xC0, 0x30, 0x30) }

  init {
    title = "Settings: ${configurable.displayName}"
    // Not modal here, unlike the IDE's settings dialog, which blocks until it is closed, so
    // callers of editConfigurable get control back at once.
    isModal = false
    init()
    setSize(1000, 720)
  }

  override fun createCenterPanel(): JComponent {
    val page = configurable.createComponent() ?: JLabel("(no page)")
    if (configurable !is NoAutomaticReset) configurable.reset()
    return JPanel(BorderLayout()).apply {
      add(if (configurable is Configurable.NoScroll) page else JScrollPane(page), BorderLayout.CENTER)
      add(error, BorderLayout.SOUTH)
    }
  }

  override fun createExtraButtons(): Array<JButton> = arrayOf(JButton("Apply").apply { addActionListener { apply() } })

  /** Applies the page when it is modified; false (and the message shown) when it refuses. */
  fun apply(): Boolean = try {
    if (configurable.isModified) configurable.apply()
    error.text = ""
    true
  } catch (e: ConfigurationException) {
    error.text = e.message
    println("[SETTINGS] ${configurable.displayName}: ${e.title ?: "Cannot apply"}: ${e.message}")
    false
  }

  override fun doOKAction() {
    if (apply()) super.doOKAction()
  }

  override fun dispose() {
    configurable.disposeUIResources()
    super.dispose()
  }
}
