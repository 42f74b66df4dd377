// Stand-in for the IDE's EditorNotificationPanel: a banner with a message and action links, coloured by its status.
package com.intellij.ui

import com.intellij.openapi.fileEditor.FileEditor
import java.awt.Color
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.JPanel

open class EditorNotificationPanel(val fileEditor: FileEditor?, val status: Status) : JPanel(FlowLayout(FlowLayout.LEFT)) {
  enum class Status(val background: Color) {
    Info(Color(0xE6EEF7)),
    Success(Color(0xE6F4EA)),
    Warning(Color(0xFFF4D6)),
    Error(Color(0xFCE8E6)),
    Promo(Color(0xEFE6F7)),
  }

  private val label = JLabel()

  /** The labels of the actions added so far, in order. */
  val actionLabels: MutableList<JLabel> = mutableListOf()

  init {
    background = status.background
    add(label)
  }

  fun text(text: String): EditorNotificationPanel = apply { label.text = text }

  fun getText(): String = label.text

  /** Adds a link labelled [text] that runs [handler] when clicked. */
  fun createActionLabel(text: String, handler: Runnable): JLabel {
    val link = JLabel("<html><u>$text</u></html>")
    link.foreground = Color(0x2F65CA)
    link.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) = handler.run()
    })
    actionLabels += link
    add(link)
    return link
  }
}
