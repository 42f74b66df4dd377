package com.google.tools.aiplugin.editor.changereview.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Opens `.changereview` files in a [ChangeReviewFileEditor], in place of the default text editor.
 */
class ChangeReviewFileEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean = file.fileType is ChangeReviewFileType

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = ChangeReviewFileEditor(project, file)

  override fun getEditorTypeId(): String = EDITOR_TYPE_ID

  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR

  companion object {
    const val EDITOR_TYPE_ID = "change-review-editor"
  }
}
