// Stand-in for the IDE's UndoManagerProvider (descriptor entry `undoManagerProvider`): picks the undo manager for a data context.
package com.intellij.openapi.command.undo

import com.intellij.openapi.actionSystem.DataContext

interface UndoManagerProvider {
  fun getUndoManager(dataContext: DataContext): UndoManager?
}
