// Stand-in for the IDE's document: text in a StringBuilder, line starts recomputed on change, listeners told before and after.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class DocumentImpl(text: CharSequence) : UserDataHolderBase(), Document {
  /**
   * A CRLF pair becomes \n here and a lone \r is kept, whereas the IDE's DocumentImpl throws on
   * text that contains \r.
   */
  private val text = StringBuilder(text.toString().replace("\r\n", "\n"))
  private val listeners = CopyOnWriteArrayList<DocumentListener>()
  private var lineStarts = IntArray(0)
  private var readOnly = false
  private val stamp = AtomicLong(STAMPS.incrementAndGet())

  init {
    recomputeLines()
  }

  private fun recomputeLines() {
    val starts = ArrayList<Int>()
    starts += 0
    for (i in text.indices) if (text[i] == '\n') starts += i + 1
    lineStarts = starts.toIntArray()
  }

  @Synchronized override fun getCharsSequence(): CharSequence = text.toString()
  @Synchronized override fun getText(): String = text.toString()
  @Synchronized override fun getTextLength(): Int = text.length
  @Synchronized override fun getLineCount(): Int = if (text.isEmpty()) 0 else lineStarts.size

  @Synchronized override fun getLineNumber(offset: Int): Int {
    require(offset in 0..text.length) { "Wrong offset: $offset; length: ${text.length}" }
    val i = lineStarts.binarySearch(offset)
    return if (i >= 0) i else -i - 2
  }

  @Synchronized override fun getLineStartOffset(line: Int): Int {
    if (line == 0 && text.isEmpty()) return 0
    require(line in lineStarts.indices) { "Wrong line: $line; line count: ${lineStarts.size}" }
    return lineStarts[line]
  }

  @Synchronized override fun getLineEndOffset(line: Int): Int {
    if (line == 0 && text.isEmpty()) return 0
    require(line in lineStarts.indices) { "Wrong line: $line; line count: ${lineStarts.size}" }
    return if (line + 1 < lineStarts.size) lineStarts[line + 1] - 1 else text.length
  }

  override fun insertString(offset: Int, s: CharSequence) = replaceString(offset, offset, s)

  override fun deleteString(startOffset: Int, endOffset: Int) = replaceString(startOffset, endOffset, "")

  override fun setText(text: CharSequence) = replaceString(0, textLength, text)

  override fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence) {
    // No write action is needed here, and an edit of a read-only document throws
    // IllegalStateException; the IDE asserts write access and throws
    // ReadOnlyModificationException.
    check(!readOnly) { "Document is read-only" }
    // Inserted text keeps any \r it contains here, whereas the IDE rejects such separators.
    val newText = s.toString()
    val event = synchronized(this) {
      require(startOffset in 0..endOffset && endOffset <= text.length) { "Wrong range [$startOffset, $endOffset); length: ${text.length}" }
      Event(this, startOffset, text.substring(startOffset, endOffset), newText, stamp.get())
    }
    val all = listeners + EditorFactory.getInstance().documentListeners()
    all.forEach { it.beforeDocumentChange(event) }
    synchronized(this) {
      text.replace(startOffset, endOffset, newText)
      recomputeLines()
      stamp.set(STAMPS.incrementAndGet())
    }
    all.forEach { it.documentChanged(event) }
  }

  override fun isWritable(): Boolean = !readOnly

  override fun setReadOnly(readOnly: Boolean) {
    this.readOnly = readOnly
  }

  override fun getModificationStamp(): Long = stamp.get()

  override fun addDocumentListener(listener: DocumentListener) {
    listeners += listener
  }

  override fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  override fun removeDocumentListener(listener: DocumentListener) {
    listeners -= listener
  }

  override fun toString() = "DocumentImpl(${text.length} chars)"

  private class Event(document: Document, private val offset: Int, private val old: String, private val new: String, private val oldStamp: Long) :
    DocumentEvent(document) {
    override fun getOffset() = offset
    override fun getOldLength() = old.length
    override fun getNewLength() = new.length
    override fun getOldFragment(): CharSequence = old
    override fun getNewFragment(): CharSequence = new
    override fun getOldTimeStamp() = oldStamp
  }

  companion object {
    private val STAMPS = AtomicLong()
  }
}
