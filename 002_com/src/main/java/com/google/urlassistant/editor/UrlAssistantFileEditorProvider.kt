/*
 * Tells the IDE how to open UrlAssistantVirtualFile tabs. accept claims only those files, and
 * createEditor wraps one in a minimal editor. The HIDE_DEFAULT_EDITOR policy keeps the default
 * editor out of the tab. DumbAware lets the tab open while indexes are being built.
 */
package com.google.urlassistant.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Shows a [UrlAssistantVirtualFile]'s page as the only editor of its tab. */
class UrlAssistantFileEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile) = file is UrlAssistantVirtualFile

  /**
   * The cast holds because the platform calls createEditor only for files for which accept
   * returned true.
   */
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = Editor(file as UrlAssistantVirtualFile)

  override fun getEditorTypeId() = "url-assistant-editor"

  override fun getPolicy() = FileEditorPolicy.HIDE_DEFAULT_EDITOR

  private class Editor(private val file: UrlAssistantVirtualFile) : UserDataHolderBase(), FileEditor {
    /**
     * The page is built by the file's factory on the first getComponent call, not when the editor
     * is created, and the same component is reused after that.
     */
    private val page by lazy { file.createComponent() }

    override fun getComponent(): JComponent = page
    override fun getPreferredFocusedComponent(): JComponent? = null
    override fun getName() = file.title
    /**
     * The editor keeps no state. It is never modified, always valid, ignores listeners and has
     * nothing to dispose.
     */
    override fun setState(state: FileEditorState) {}
    override fun isModified() = false
    override fun isValid() = true
    override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
    override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
    override fun getFile(): VirtualFile = file
    override fun dispose() {}
  }
}
