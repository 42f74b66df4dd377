package com.google.studiobot.controller

import com.google.studiobot.ui.NestedEditorTabUiState
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.api.NestedEditorHost
import com.google.studiobot.ui.api.TrajectoryDataKeys
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import javax.swing.JComponent

/**
 * Holds the one editor the chat panel's nested editor shows: creates it for a file, moves it to a
 * line range, and gives the tab states. A deleted file's tab is closed through [closeTab]; the
 * editor component provides [hostProvider]'s host to the actions run inside it.
 */
class NestedEditorManager(
  private val project: Project,
  private val closeTab: (VirtualFile) -> Unit,
  private val hostProvider: () -> NestedEditorHost,
) : Disposable {
  private var activeFile: VirtualFile? = null
  private var activeEditor: Editor? = null

  /** The component of the editor showing now, or null. */
  val activeEditorComponent: JComponent?
    get() = activeEditor?.component

  init {
    ApplicationManager.getApplication().messageBus.connect(this).subscribe(
      VirtualFileManager.VFS_CHANGES,
      object : BulkFileListener {
        override fun after(events: MutableList<out VFileEvent>) {
          val file = activeFile ?: return
          if (events.any { it is VFileDeleteEvent && it.file == file }) closeTab(file)
        }
      },
    )
  }

  /** True when [file] is a text file with a document, which an editor can show. */
  fun canHost(file: VirtualFile): Boolean =
    file.isValid && !file.isDirectory && !file.fileType.isBinary && FileDocumentManager.getInstance().getDocument(file) != null

  /**
   * Shows [file] (creating its editor unless it already shows) with the caret at [startLine] and
   * [startLine]..[endLine] selected. Returns false when the file can't be hosted.
   */
  fun createOrPositionEditor(file: VirtualFile, startLine: Int, endLine: Int?): Boolean {
    if (!canHost(file)) return false
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return false
    val editor =
      activeEditor?.takeIf { activeFile == file && !it.isDisposed }
        ?: run {
          closeActiveEditor()
          EditorFactory.getInstance().createEditor(document, project).also { created ->
            DataManager.registerDataProvider(created.component) { dataId ->
              if (TrajectoryDataKeys.NESTED_EDITOR_HOST.`is`(dataId)) hostProvider() else null
            }
            activeEditor = created
            activeFile = file
          }
        }
    if (startLine >= 0 && document.lineCount > 0) {
      val start = document.getLineStartOffset(startLine.coerceAtMost(document.lineCount - 1))
      editor.caretModel.moveToOffset(start)
      endLine?.takeIf { it >= startLine }?.let {
        editor.selectionModel.setSelection(start, document.getLineEndOffset(it.coerceAtMost(document.lineCount - 1)))
      }
      editor.scrollingModel.scrollToCaret(ScrollType.CENTER)
    }
    return true
  }

  /** The tab of [file]. */
  fun resolveTabState(file: VirtualFile, isActive: Boolean): NestedEditorTabUiState =
    NestedEditorTabUiState(filePath = file.nestedEditorTabKey(), name = file.presentableName, isActive = isActive)

  /** Moves the focus into the editor when it shows the tab [tabKey]. */
  fun focusEditor(tabKey: String) {
    if (activeFile?.matchesNestedEditorTab(tabKey) == true) activeEditor?.contentComponent?.requestFocusInWindow()
  }

  /** [current] with its tabs re-resolved from [recentFiles]; the showing tab stays even when untracked. */
  fun updateRecentTabs(current: NestedEditorUiState.Open, recentFiles: List<VirtualFile>): NestedEditorUiState.Open {
    val currentKey = current.currentTab.filePath
    val tabs = recentFiles.filter { it.isValid }.map { resolveTabState(it, isActive = it.matchesNestedEditorTab(currentKey)) }
    return current.copy(tabs = if (tabs.any { it.filePath == currentKey }) tabs else tabs + current.currentTab)
  }

  /** Releases the editor showing now, if any. */
  fun closeActiveEditor() {
    activeEditor?.let { if (!it.isDisposed) EditorFactory.getInstance().releaseEditor(it) }
    activeEditor = null
    activeFile = null
  }

  override fun dispose() = closeActiveEditor()
}
