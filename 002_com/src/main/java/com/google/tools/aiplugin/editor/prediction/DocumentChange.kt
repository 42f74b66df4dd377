package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.FileHeader
import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch

/** A message from a [ChangeTracker] about the documents being edited. */
sealed class DocumentChange {
  /** The first change seen in a document: its full [content] after the change. */
  data class Create(val id: Int, val header: FileHeader, val content: String) : DocumentChange()

  /** A change of a document whose earlier state is known: [diff] turns that state into the new one. */
  abstract class Delta : DocumentChange() {
    abstract val id: Int
    abstract val path: String
    abstract val diff: TextFilePatch
  }

  /**
   * A [Delta] as a document event gives it: the [text] after the change, and the [oldFragment] at
   * [offset] that [newFragment] replaced. The diff is computed when first read, off the EDT.
   */
  class DeferredDelta(
    override val id: Int,
    val text: String,
    val offset: Int,
    val oldFragment: String,
    val newFragment: String,
    val oldHeader: FileHeader,
    val newHeader: FileHeader,
  ) : Delta() {
    override val path: String
      get() = newHeader.path

    override val diff: TextFilePatch by lazy {
      val oldText = text.substring(0, offset) + oldFragment + text.substring(offset + newFragment.length)
      TextFilePatch(oldHeader, newHeader, TextPatch.compute(oldText, text, DIFF_CONTEXT_LINES))
    }
  }

  /** The history of [path] is to be dropped. */
  data class Remove(val path: String) : DocumentChange()

  /** The histories of all documents are to be dropped. */
  data object Clear : DocumentChange()
}

/** Unchanged lines kept around each change in the diffs of the edit history. */
internal const val DIFF_CONTEXT_LINES = 3
