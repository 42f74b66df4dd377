// Stand-in for the IDE's editor: a JTextArea on a Document (typing edits the document), one caret, its selection kept in sync both ways.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.CaretState
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.ScrollingModel
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

class EditorImpl(private val document: Document, private val project: Project?, private var viewer: Boolean = false) :
  UserDataHolderBase(), EditorEx, CaretModel, Caret, SelectionModel, ScrollingModel {
  private var caret = 0
  private var selectionStart = 0
  private var selectionEnd = 0
  @Volatile private var disposed = false

  /** True while the view and the document are brought in line, so the change is not sent back. */
  private var syncing = false
  private var view: JTextArea? = null

  /** The Swing view, made on first request: typing in it edits the document, and it shows the document's changes. */
  private val textArea: JTextArea by lazy {
    JTextArea(document.text).apply {
      isEditable = !viewer
      this.document.addDocumentListener(object : javax.swing.event.DocumentListener {
        override fun insertUpdate(e: javax.swing.event.DocumentEvent) =
          fromView { this@EditorImpl.document.insertString(e.offset, text.substring(e.offset, e.offset + e.length)) }

        override fun removeUpdate(e: javax.swing.event.DocumentEvent) =
          fromView { this@EditorImpl.document.deleteString(e.offset, e.offset + e.length) }

        override fun changedUpdate(e: javax.swing.event.DocumentEvent) {}
      })
      view = this
    }
  }
  private val scrollPane: JScrollPane by lazy { JScrollPane(textArea) }

  private fun fromView(edit: () -> Unit) {
    if (syncing) return
    syncing = true
    try {
      edit()
    } finally {
      syncing = false
    }
  }

  private val listener = object : DocumentListener {
    override fun documentChanged(event: DocumentEvent) {
      val shown = view
      if (shown != null && !syncing) {
        javax.swing.SwingUtilities.invokeLater {
          syncing = true
          try {
            if (shown.text != document.text) shown.text = document.text
          } finally {
            syncing = false
          }
        }
      }
      val delta = event.newLength - event.oldLength
      fun shift(o: Int) = if (o >= event.offset + event.oldLength) o + delta else if (o > event.offset) event.offset else o
      caret = shift(caret).coerceIn(0, document.textLength)
      selectionStart = shift(selectionStart).coerceIn(0, document.textLength)
      selectionEnd = shift(selectionEnd).coerceIn(selectionStart, document.textLength)
    }
  }

  init {
    document.addDocumentListener(listener)
  }

  fun release() {
    disposed = true
    document.removeDocumentListener(listener)
  }

  override fun getDocument() = document
  override fun getProject() = project
  override fun getVirtualFile(): VirtualFile? = FileDocumentManager.getInstance().getFile(document)
  override fun isViewer() = viewer
  /**
   * Only the flag changes here, and a view already made keeps the editability it got when created;
   * the IDE's editor accepts or refuses typing by the flag at once.
   */
  override fun setViewer(isViewer: Boolean) {
    viewer = isViewer
  }
  override fun isDisposed() = disposed
  override fun getCaretModel(): CaretModel = this
  override fun getSelectionModel(): SelectionModel = this
  override fun getScrollingModel(): ScrollingModel = this
  override fun getComponent(): JComponent = scrollPane
  override fun getContentComponent(): JComponent = textArea

  override fun offsetToLogicalPosition(offset: Int): LogicalPosition {
    if (document.textLength == 0) return LogicalPosition(0, 0)
    val line = document.getLineNumber(offset.coerceIn(0, document.textLength))
    return LogicalPosition(line, offset - document.getLineStartOffset(line))
  }

  override fun logicalPositionToOffset(pos: LogicalPosition): Int {
    if (document.lineCount == 0) return 0
    val line = pos.line.coerceIn(0, document.lineCount - 1)
    return (document.getLineStartOffset(line) + pos.column).coerceAtMost(document.getLineEndOffset(line))
  }

  // CaretModel and Caret: one caret.
  override fun getEditor(): Editor = this
  override fun getOffset() = caret
  /**
   * Only the model's offset moves here, and the view's caret follows only on scrollToCaret or
   * scrollTo; the IDE moves the shown caret at once.
   */
  override fun moveToOffset(offset: Int) {
    caret = offset.coerceIn(0, document.textLength)
  }
  override fun getLogicalPosition() = offsetToLogicalPosition(caret)
  override fun getCurrentCaret(): Caret = this
  override fun getPrimaryCaret(): Caret = this
  override fun getAllCarets(): List<Caret> = listOf(this)
  override fun getCaretsAndSelections(): List<CaretState> =
    listOf(CaretState(logicalPosition, offsetToLogicalPosition(selectionStart), offsetToLogicalPosition(selectionEnd)))
  /**
   * Only the first state is used here, whereas the IDE adds or removes carets to match the whole
   * list.
   */
  override fun setCaretsAndSelections(caretStates: List<CaretState>) {
    val state = caretStates.firstOrNull() ?: return
    state.caretPosition?.let { moveToOffset(logicalPositionToOffset(it)) }
    val start = state.selectionStart?.let(::logicalPositionToOffset)
    val end = state.selectionEnd?.let(::logicalPositionToOffset)
    if (start != null && end != null) setSelection(start, end) else removeSelection()
  }

  // SelectionModel.
  override fun getSelectionStart() = selectionStart
  override fun getSelectionEnd() = selectionEnd
  override fun hasSelection() = selectionStart != selectionEnd
  override fun getSelectedText(): String? = if (hasSelection()) document.text.substring(selectionStart, selectionEnd) else null
  override fun setSelection(startOffset: Int, endOffset: Int) {
    selectionStart = minOf(startOffset, endOffset).coerceIn(0, document.textLength)
    selectionEnd = maxOf(startOffset, endOffset).coerceIn(0, document.textLength)
  }
  override fun removeSelection() {
    selectionStart = caret
    selectionEnd = caret
  }

  // ScrollingModel: the view follows the caret, once it is laid out.
  override fun scrollToCaret(scrollType: ScrollType) = showOffset(caret, scrollType)
  /**
   * This also puts the view's caret at the position, which the IDE's scrollTo does not do.
   */
  override fun scrollTo(pos: LogicalPosition, scrollType: ScrollType) = showOffset(logicalPositionToOffset(pos), scrollType)

  /** Puts the view's caret at [offset] and scrolls to it ([ScrollType.CENTER]: its line in the middle) when the view has a size. */
  private fun showOffset(offset: Int, scrollType: ScrollType) {
    val area = textArea
    runCatching { area.caretPosition = offset.coerceAtMost(area.document.length) }
    fun scroll() {
      val line = runCatching { area.modelToView2D(area.caretPosition)?.bounds }.getOrNull() ?: return
      val height = area.visibleRect.height
      if (scrollType == ScrollType.CENTER && height > line.height) line.setBounds(line.x, maxOf(0, line.y - (height - line.height) / 2), line.width, height)
      area.scrollRectToVisible(line)
    }
    javax.swing.SwingUtilities.invokeLater {
      if (area.height > 0) scroll() else area.addComponentListener(object : java.awt.event.ComponentAdapter() {
        override fun componentResized(e: java.awt.event.ComponentEvent) {
          area.removeComponentListener(this)
          javax.swing.SwingUtilities.invokeLater { scroll() }
        }
      })
    }
  }
  /**
   * The action runs at once here, before the deferred scroll of showOffset has happened; the IDE
   * runs it when scrolling has finished.
   */
  override fun runActionOnScrollingFinished(action: Runnable) = action.run()
}
