package com.android.studio.ml.bot.ui.compose.timeline.messages

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.project.Project

/** Marks the running command as a navigation, so the IDE's Back returns to where it started. */
fun markCurrentCommandAsNavigation(project: Project) {
  IdeDocumentHistory.getInstance(project).includeCurrentCommandAsNavigation()
}

/** Runs [block] as one "Navigate" command marked as navigation; returns what [block] returns. */
fun runNavigationCommand(project: Project, block: () -> Boolean): Boolean {
  var result = false
  CommandProcessor.getInstance().executeCommand(
    project,
    {
      markCurrentCommandAsNavigation(project)
      result = block()
    },
    "Navigate",
    null,
  )
  return result
}

/** Puts [editor]'s caret at [offset] (when not negative) and scrolls it to the middle of the view. */
@Suppress("UNUSED_PARAMETER")
fun ensureCaretAndScroll(project: Project, editor: Editor, offset: Int) {
  if (offset >= 0) editor.caretModel.moveToOffset(offset.coerceAtMost(editor.document.textLength))
  editor.scrollingModel.scrollToCaret(ScrollType.CENTER)
}
