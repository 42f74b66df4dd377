/*
 * Opens a local file in the editor, selects a text range in it and scrolls so that the range's
 * start sits centered toward the top.
 */
package com.google.urlassistant.util

import com.intellij.openapi.editor.CaretState
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.StandardFileSystems
import org.jetbrains.annotations.VisibleForTesting

/** Empty CaretState. */
@VisibleForTesting
val EMPTY_CARET_STATE = CaretState(LogicalPosition(0, 0), LogicalPosition(0, 0), LogicalPosition(0, 0))

/**
 * Returns null when the path does not resolve on the local file system. Otherwise it opens and
 * focuses the file and returns the currently selected text editor.
 */
private fun openEditor(project: Project, filePath: String): Editor? {
  val file = StandardFileSystems.local().findFileByPath(filePath) ?: return null
  val fileEditorManager = FileEditorManager.getInstance(project)
  fileEditorManager.openFile(file, true)
  return fileEditorManager.selectedTextEditor
}

/** Sets the selection of a [TextFileSelection] and scroll the file to that position. */
fun setSelection(project: Project, reference: TextFileSelection) {
  val editor = openEditor(project, reference.filePath) ?: return

  // Replacing all carets with one zero-position state collapses any multi-caret selection into a
  // single primary caret before it is moved.
  editor.caretModel.caretsAndSelections = listOf(EMPTY_CARET_STATE)
  editor.caretModel.primaryCaret.moveToOffset(reference.startOffset)
  editor.caretModel.primaryCaret.setSelection(reference.startOffset, reference.endOffset)

  // Deferred until any ongoing scroll finishes, so that scroll does not override the jump to the
  // selection start.
  editor.scrollingModel.runActionOnScrollingFinished {
    editor.scrollingModel.scrollTo(
      editor.offsetToLogicalPosition(reference.startOffset),
      ScrollType.CENTER_UP
    )
  }
}
