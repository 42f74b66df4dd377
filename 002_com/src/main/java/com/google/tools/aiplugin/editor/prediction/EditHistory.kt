package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.TextFilePatch

/** A model of the sequence of document edits a user has performed. */
class EditHistory(
  /** The maximum number of documents we will track edits for. */
  var maxDocs: Long = 5L,
  /** The maximum number of edits per file we will track. */
  var maxEdits: Long = 10L,
) {
  /** Edit histories, by document path. */
  private val documents: MutableMap<String, DocumentHistory> = mutableMapOf()

  /** The id of the last processed edit message. */
  var lastEditId: Int = -1
    private set

  /** Get a list of changes sorted by time. */
  fun events(): List<DocumentHistory> {
    return documents.values.sortedBy { it.time }
  }

  /**
   * Check if two chunks might be merged. Currently treats the chunks as a unit (it will not merge
   * patches if any of the diffs contains multiple hunks) and an overlap in the chunk boundaries
   * will produce a merged diff. This presently only merges a single contiguous change.
   */
  private fun wantToMerge(diff1: TextFilePatch, diff2: TextFilePatch): Boolean {
    // Multi-hunk patches are never merged. A patch with no chunks always merges.
    if (diff1.patch.chunks.size > 1 || diff2.patch.chunks.size > 1) {
      return false
    }
    if (diff1.patch.chunks.isEmpty() || diff2.patch.chunks.isEmpty()) {
      return true
    }
    val chunk1 = diff1.patch.chunks.first()
    val chunk2 = diff2.patch.chunks.first()
    // This merges when the second chunk starts inside or just after the first one's old range.
    // With oldStart 10 and oldLength 3, starts from 10 to 13 merge and 14 does not.
    if (chunk1.oldStart <= chunk2.oldStart && chunk2.oldStart <= chunk1.oldStart + chunk1.oldLength)
      return true

    return false
  }

  /**
   * Add a new diff to the edit history.
   *
   * @param id The id of the diff to process.
   * @param diff The diff to process.
   * @return the list of paths pruned from the history.
   */
  fun addDiff(id: Int, diff: TextFilePatch): List<String> {
    // This is recorded even if the diff is then dropped below.
    lastEditId = id
    val path = diff.newFile.path
    if (diff.isCreate) {
      // A create patch is applied to empty text to get the full content, so before and after start
      // out equal with no edits.
      val result = diff.patch.apply("")
      documents[path] =
        DocumentHistory(
          path = path,
          before = result,
          edits = mutableListOf(),
          after = result,
          stamp = diff.newFile.stamp,
          time = getTime(diff.newFile),
        )
    } else {
      // Diffs for paths that are not tracked, such as pruned or removed ones, are ignored.
      val history = documents[path] ?: return listOf()
      // Stamps must chain from the last applied diff. On a mismatch the whole history for the path
      // is discarded.
      if (history.stamp != diff.oldFile.stamp) {
        // Something went terribly wrong. Give up.
        documents.remove(path)
        logger.warn(
          "Unexpected out of order diff on $path, expected stamp ${history.stamp}, got ${diff.oldFile.stamp}"
        )
        return listOf()
      }
      try {
        history.after = diff.patch.apply(history.after)
      } catch (e: IllegalArgumentException) {
        logger.warn("Failed to add diff to edit history.", e)
        return listOf()
      }
      history.stamp = diff.newFile.stamp
      history.time = getTime(diff.newFile)
      if (!history.edits.isEmpty()) {
        val last = history.edits.last()
        if (wantToMerge(last.diff, diff)) {
          // The merged event keeps the earlier oldFile, so it spans from the first stamp to the
          // newest. The edit count is unchanged, so no pruning is needed.
          val squashedPatch = last.diff.patch.squash(diff.patch)
          last.diff = TextFilePatch(last.diff.oldFile, diff.newFile, squashedPatch)
          return listOf()
        }
      }
      history.edits.add(Event(diff = diff))
    }

    return prune()
  }

  /**
   * Prune the history, discarding oldest first, so that it contains only the maximum number of
   * files and edits.
   *
   * @return the list of removed paths.
   */
  fun prune(): List<String> {
    // Truncate each file history to the maximum number of edits.
    for (history in documents.values) {
      while (history.edits.size > maxEdits) {
        // The dropped edit is folded into before, so before plus the remaining edits still yields
        // after.
        val event = history.edits.removeFirst()
        try {
          history.before = event.diff.patch.apply(history.before)
        } catch (e: IllegalArgumentException) {
          logger.error("Cannot prune history", e)
        }
      }
    }
    val old = mutableListOf<String>()
    // Prune oldest documents.
    for (history in documents.values.sortedBy { it.time }) {
      // This only reports the oldest paths beyond maxDocs and does not remove them from documents.
      // With 7 documents and maxDocs 5, the two oldest are returned.
      if (documents.size - old.size <= maxDocs) {
        break
      }
      old.add(history.path)
    }
    return old
  }

  /** Set the limits on the number of documents and the number of edits per document. */
  fun setLimits(docs: Long, edits: Long) {
    this.maxDocs = docs
    this.maxEdits = edits
  }

  /** Remove a path from the history. */
  fun remove(path: String) {
    documents.remove(path)
  }

  /** Check if path exists. */
  fun contains(path: String): Boolean {
    return documents.containsKey(path)
  }
}
