/*
 * Finds an undo manager from a data context by mapping the context component to its journeys
 * editor and returning the undo manager of that editor's project.
 */
package com.android.studio.ml.journeys

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoManagerProvider

class JourneysUndoManagerProvider : UndoManagerProvider {
  override fun getUndoManager(dataContext: DataContext): UndoManager? {
    val component =
      dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT) ?: return null
    // A missing component or one outside any journeys editor yields null, so this provider
    // supplies no undo manager.
    val editor = JourneysEditor.findForComponent(component) ?: return null
    return UndoManager.getInstance(editor.project)
  }
}
