/*
 * Keeps a read-only text area in sync with three input fields. Any edit to the domain, package or
 * fingerprint field reruns regenerate, which rebuilds the whole text from the current field
 * values. The class is open and the fields are public, so subclasses can reach them.
 */
package com.google.urlassistant.ui.digitalassetlink

import java.awt.BorderLayout
import java.awt.GridLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/** Fields for the app's package and certificate fingerprint, and the statement list made from them for [domain]. */
open class AssetLinksGeneratorPanel(domain: String) : JPanel(BorderLayout()) {
  val domainField = JTextField(domain)
  val packageField = JTextField()
  val fingerprintField = JTextField()
  val output = JTextArea(12, 60).apply { isEditable = false }

  init {
    val fields = JPanel(GridLayout(0, 2))
    fields.add(JLabel("Site domain"))
    fields.add(domainField)
    fields.add(JLabel("Application ID"))
    fields.add(packageField)
    fields.add(JLabel("SHA-256 certificate fingerprint"))
    fields.add(fingerprintField)
    add(fields, BorderLayout.NORTH)
    add(JScrollPane(output), BorderLayout.CENTER)
    // All three document events trigger regenerate, so typing, deleting and attribute changes each
    // refresh the output.
    val update = object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = regenerate()
      override fun removeUpdate(e: DocumentEvent) = regenerate()
      override fun changedUpdate(e: DocumentEvent) = regenerate()
    }
    listOf(domainField, packageField, fingerprintField).forEach { it.document.addDocumentListener(update) }
    // Runs once so the output is filled before any edit, e.g. with the passed domain and an empty
    // package name.
    regenerate()
  }

  private fun regenerate() {
    // Both commas and spaces split the text, and empty pieces are dropped: "AA:BB, CC:DD" gives
    // [AA:BB, CC:DD].
    val fingerprints = fingerprintField.text.split(',', ' ').map { it.trim() }.filter { it.isNotEmpty() }
    output.text =
      "Serve this at ${assetLinksLocation(domainField.text.trim())}:\n\n" + assetLinksJson(packageField.text.trim(), fingerprints)
  }
}
