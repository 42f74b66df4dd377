// Stand-in for the IDE's range marker: shifts with inserts and deletes before or inside it.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener

class RangeMarkerImpl(private val document: Document, private var start: Int, private var end: Int) :
  com.intellij.openapi.util.UserDataHolderBase(), RangeMarker, DocumentListener {
  private var valid = true

  init {
    document.addDocumentListener(this)
    synchronized(live) { live[this] = Unit }
  }

  override fun documentChanged(event: DocumentEvent) {
    val offset = event.offset
    val delta = event.newLength - event.oldLength
    val changeEnd = offset + event.oldLength
    when {
      // An insert at the start of a non-empty marker joins it here, and a change across either
      // edge invalidates it; the IDE's default marker excludes such an insert and trims itself on
      // partial deletes.
      changeEnd <= start && !(event.oldLength == 0 && offset == start && start != end) -> { start += delta; end += delta }
      offset >= end -> {}
      offset >= start && changeEnd <= end -> end += delta
      else -> valid = false
    }
  }

  override fun getDocument() = document
  override fun getStartOffset() = start
  override fun getEndOffset() = end
  override fun isValid() = valid

  override fun dispose() {
    valid = false
    document.removeDocumentListener(this)
  }

  companion object {
    private val live = java.util.WeakHashMap<RangeMarkerImpl, Unit>()

    /** Visits the valid markers of [document] that overlap [start, end]; false once [processor] stops. */
    @JvmStatic
    fun processOverlapping(document: Document, start: Int, end: Int, processor: com.intellij.util.Processor<in RangeMarker>): Boolean {
      val markers = synchronized(live) { live.keys.filter { it.document === document && it.valid } }
      return markers.filter { it.start <= end && it.end >= start }.sortedBy { it.start }.all { processor.process(it) }
    }
  }
}
