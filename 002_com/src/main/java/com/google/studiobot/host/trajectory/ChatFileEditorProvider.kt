/*
 * Accepts only ChatVirtualFile instances and, through HIDE_DEFAULT_EDITOR, leaves them no other
 * editor. Each editor it creates wraps a new TrajectoryToolWindowPanel for the file's project and
 * conversation. The panel is registered as a child of the editor, so closing the tab disposes the
 * panel along with its controller and coroutine scope.
 */
package com.google.studiobot.host.trajectory

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Shows a [ChatVirtualFile] as the chat panel bound to its conversation, the only editor of its tab. */
class ChatFileEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile) = file is ChatVirtualFile

  /**
   * The cast holds because the platform calls createEditor only for files that accept returned
   * true for.
   */
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = Editor(file as ChatVirtualFile)

  override fun getEditorTypeId() = "chat-editor"

  override fun getPolicy() = FileEditorPolicy.HIDE_DEFAULT_EDITOR

  private class Editor(private val file: ChatVirtualFile) : UserDataHolderBase(), FileEditor {
    /**
     * Registering the panel under the editor ties its lifetime to the tab, so the empty dispose
     * below needs no cleanup of its own.
     */
    private val panel = TrajectoryToolWindowPanel(file.project, file.conversationId).also { Disposer.register(this, it) }

    override fun getComponent(): JComponent = panel
    override fun getPreferredFocusedComponent(): JComponent? = null
    override fun getName() = file.name
    override fun setState(state: FileEditorState) {}
    override fun isModified() = false
    override fun isValid() = true
    override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
    override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
    override fun getFile(): VirtualFile = file
    override fun dispose() {}
  }
}
