package com.android.studio.ml.bot.action.aipopup.ui

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import java.awt.BorderLayout
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.SwingUtilities

/**
 * A small prompt balloon: a title with an icon above a text field. Enter sends the text to the
 * registered callback and closes the balloon; Escape closes it.
 */
class ContextualEditorBalloon private constructor(private val showCrossCircleIcon: Boolean) {
  private var title: String = ""
  private var actionIcon: Icon? = null
  private var placeholder: String = ""
  private var focusSubcomponent: Boolean = true
  private var onSend: (String) -> Unit = {}

  /** Sets what the balloon shows and what happens with the submitted text. */
  fun register(
    title: String,
    actionIcon: Icon?,
    placeholder: String,
    focusSubcomponent: Boolean,
    onSend: (String) -> Unit,
  ) {
    this.title = title
    this.actionIcon = actionIcon
    this.placeholder = placeholder
    this.focusSubcomponent = focusSubcomponent
    this.onSend = onSend
  }

  /** Shows the balloon over the component of [dataContext] (centred on screen without one). */
  fun show(dataContext: DataContext) {
    val owner = dataContext.getData(PlatformDataKeys.CONTEXT_COMPONENT)
    val window = owner?.let { SwingUtilities.getWindowAncestor(it) }
    val dialog = JDialog(window, title)
    val field = JTextField(40).apply { toolTipText = placeholder }
    field.addKeyListener(
      object : KeyAdapter() {
        override fun keyPressed(e: KeyEvent) {
          when (e.keyCode) {
            KeyEvent.VK_ENTER ->
              field.text.trim().takeIf { it.isNotEmpty() }?.let {
                dialog.dispose()
                onSend(it)
              }
            KeyEvent.VK_ESCAPE -> dialog.dispose()
          }
        }
      }
    )
    val header = JLabel(if (showCrossCircleIcon) "$title  \u2715" else title, actionIcon, JLabel.LEFT)
    dialog.contentPane =
      JPanel(BorderLayout(4, 4)).apply {
        border = BorderFactory.createEmptyBorder(8, 8, 8, 8)
        add(header, BorderLayout.NORTH)
        add(field, BorderLayout.CENTER)
        add(JLabel(placeholder), BorderLayout.SOUTH)
      }
    dialog.pack()
    dialog.setLocationRelativeTo(owner)
    if (focusSubcomponent) {
      dialog.addWindowListener(
        object : WindowAdapter() {
          override fun windowOpened(e: WindowEvent) {
            field.requestFocusInWindow()
          }
        }
      )
    }
    dialog.isVisible = true
  }

  companion object {
    /** A balloon configured by [configure]. */
    fun contextualEditorBalloon(
      showCrossCircleIcon: Boolean = true,
      configure: ContextualEditorBalloon.() -> Unit,
    ): ContextualEditorBalloon = ContextualEditorBalloon(showCrossCircleIcon).apply(configure)
  }
}
