package com.google.urlassistant.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** The app links assistant's side panel: shows one page at a time and can go back to the one before. */
class UrlAssistantSidePanel(initialContent: JComponent = JPanel()) : JPanel(BorderLayout()) {
  private val history = ArrayDeque<JComponent>()
  private var shown: JComponent = initialContent

  /** The page shown; setting it keeps the previous page for [goBack]. */
  var content: JComponent
    get() = shown
    set(value) {
      history.addLast(shown)
      show(value)
    }

  init {
    show(initialContent)
  }

  /** Shows the page before the current one; false when there is none. */
  fun goBack(): Boolean {
    show(history.removeLastOrNull() ?: return false)
    return true
  }

  private fun show(page: JComponent) {
    shown = page
    removeAll()
    add(page, BorderLayout.CENTER)
    revalidate()
    repaint()
  }
}
