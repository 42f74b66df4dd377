package com.google.studiobot.ui

import com.intellij.openapi.vfs.VirtualFile

/** Events sent to the nested editor. */
sealed interface NestedEditorEvent {
  /** Expand the nested editor. */
  data object Expand : NestedEditorEvent

  /** Fully close the nested editor. */
  data object Close : NestedEditorEvent

  /** Open [url]. */
  data class OpenUrl(val url: String) : NestedEditorEvent

  /** Select a tab by file path. */
  data class SelectTab(val filePath: String) : NestedEditorEvent

  /** Close a tab by file path. */
  data class CloseTab(val filePath: String) : NestedEditorEvent

  /** Move a tab to [toIndex]. */
  data class MoveTab(val filePath: String, val toIndex: Int) : NestedEditorEvent

  /** Show context menu for a tab by file path. */
  data class ShowTabContextMenu(val filePath: String) : NestedEditorEvent

  /** Open a file in the nested editor, optionally at a line range. */
  data class OpenFile(
    val virtualFile: VirtualFile,
    val startLine: Int = -1,
    val endLine: Int? = null,
  ) : NestedEditorEvent

  /** Open the tab at [filePath] in an IDE editor tab. */
  data class OpenInIdeTab(val filePath: String) : NestedEditorEvent
}
