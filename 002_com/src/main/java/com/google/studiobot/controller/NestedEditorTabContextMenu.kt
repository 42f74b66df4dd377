package com.google.studiobot.controller

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

/** The context menu of a nested editor tab: close it, or open its file in an IDE editor. */
internal class NestedEditorTabContextMenu(
  private val project: Project,
  private val closeTab: (VirtualFile) -> Unit,
  private val component: () -> JComponent?,
) {
  /** Shows the menu for [file] over the nested editor; nothing when no editor shows. */
  fun show(file: VirtualFile) {
    val owner = component() ?: return
    val menu = JPopupMenu()
    menu.add(JMenuItem("Close Tab").apply { addActionListener { closeTab(file) } })
    menu.add(JMenuItem("Open in Editor").apply { addActionListener { FileEditorManager.getInstance(project).openFile(file, true) } })
    menu.show(owner, 0, 0)
  }
}
