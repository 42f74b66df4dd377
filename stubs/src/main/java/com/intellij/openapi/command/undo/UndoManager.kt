// Stand-in for the IDE's UndoManager: undo and redo of the document changes made by commands (see UndoHistory).
package com.intellij.openapi.command.undo

import com.intellij.openapi.command.impl.UndoHistory
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project

abstract class UndoManager {
  abstract fun isUndoAvailable(editor: FileEditor?): Boolean

  abstract fun isRedoAvailable(editor: FileEditor?): Boolean

  /** Reverts the last command that changed [editor]'s document (any document when null). */
  abstract fun undo(editor: FileEditor?)

  abstract fun redo(editor: FileEditor?)

  abstract fun isUndoInProgress(): Boolean

  abstract fun isRedoInProgress(): Boolean

  companion object {
    @JvmStatic fun getInstance(project: Project): UndoManager = UndoHistory.forProject(project)

    @JvmStatic fun getGlobalInstance(): UndoManager = UndoHistory.forProject(null)
  }
}
