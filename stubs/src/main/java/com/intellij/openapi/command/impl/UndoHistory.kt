// Stand-in for the IDE's undo machinery: each command's document changes form one undo step (commands sharing a
// group id with the step before merge into it); undo and redo replay them backwards or forwards as commands.
package com.intellij.openapi.command.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable

object UndoHistory {
  /**
   * Only text changes are recorded and replayed, with no caret or selection state, so an undo here
   * does not put the editor back as it was before the command, unlike the IDE, whose undo also
   * restores the editor state saved with each command.
   */
  private class Change(val document: Document, val offset: Int, val oldText: String, val newText: String)

  private class Step(val project: Project?, val name: String?, val groupId: Any?) {
    val changes = mutableListOf<Change>()
    val documents: Set<Document> get() = changes.mapTo(HashSet()) { it.document }
  }

  private val undoStack = ArrayDeque<Step>()
  private val redoStack = ArrayDeque<Step>()
  private var current: Step? = null
  private var replaying = false
  private var undoing = false
  private var redoing = false

  init {
    EditorFactory.getInstance().eventMulticaster.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        synchronized(this@UndoHistory) {
          val step = current ?: return
          if (replaying) return
          step.changes += Change(event.document, event.offset, event.oldFragment.toString(), event.newFragment.toString())
        }
      }
    })
  }

  /** Called by CommandProcessor when a top-level command starts. */
  @Synchronized
  fun commandStarted(project: Project?, name: String?, groupId: Any?) {
    if (!replaying) current = Step(project, name, groupId)
  }

  /** Called by CommandProcessor when a top-level command ends; [groupId] is its final group id. */
  @Synchronized
  fun commandFinished(groupId: Any?) {
    val step = current ?: return
    current = null
    if (step.changes.isEmpty()) return
    val last = undoStack.lastOrNull()
    if (groupId != null && last != null && last.groupId == groupId && last.project == step.project) {
      last.changes += step.changes
    } else {
      undoStack.addLast(Step(step.project, step.name, groupId).also { it.changes += step.changes })
    }
    redoStack.clear()
  }

  private fun documentOf(editor: FileEditor?): Document? = editor?.file?.let { FileDocumentManager.getInstance().getDocument(it) }

  @Synchronized
  private fun lastStep(stack: ArrayDeque<Step>, project: Project?, editor: FileEditor?): Step? {
    val document = documentOf(editor)
    return stack.lastOrNull { (project == null || it.project == null || it.project == project) && (document == null || document in it.documents) }
  }

  private fun replay(project: Project?, step: Step, backwards: Boolean) {
    CommandProcessor.getInstance().executeCommand(project, {
      ApplicationManager.getApplication().runWriteAction(Computable {
        synchronized(this) { replaying = true }
        try {
          val changes = if (backwards) step.changes.asReversed() else step.changes
          for (c in changes) {
            if (backwards) c.document.replaceString(c.offset, c.offset + c.newText.length, c.oldText)
            else c.document.replaceString(c.offset, c.offset + c.oldText.length, c.newText)
          }
        } finally {
          synchronized(this) { replaying = false }
        }
      })
    }, (if (backwards) "Undo " else "Redo ") + (step.name ?: ""), null)
  }

  /** The undo manager of [project] (all projects when null). */
  fun forProject(project: Project?): UndoManager = object : UndoManager() {
    override fun isUndoAvailable(editor: FileEditor?): Boolean = lastStep(undoStack, project, editor) != null

    override fun isRedoAvailable(editor: FileEditor?): Boolean = lastStep(redoStack, project, editor) != null

    override fun undo(editor: FileEditor?) {
      val step = lastStep(undoStack, project, editor) ?: return
      synchronized(this@UndoHistory) { undoStack.remove(step) }
      undoing = true
      try { replay(project, step, backwards = true) } finally { undoing = false }
      synchronized(this@UndoHistory) { redoStack.addLast(step) }
    }

    override fun redo(editor: FileEditor?) {
      val step = lastStep(redoStack, project, editor) ?: return
      synchronized(this@UndoHistory) { redoStack.remove(step) }
      redoing = true
      try { replay(project, step, backwards = false) } finally { redoing = false }
      synchronized(this@UndoHistory) { undoStack.addLast(step) }
    }

    override fun isUndoInProgress(): Boolean = undoing

    override fun isRedoInProgress(): Boolean = redoing
  }

  /** Forgets all steps (for tests that start from a clean history). */
  @Synchronized
  fun clear() {
    undoStack.clear()
    redoStack.clear()
    current = null
  }
}
