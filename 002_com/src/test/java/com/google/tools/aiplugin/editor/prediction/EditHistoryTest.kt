/*
 * Tests EditHistory, which keeps each document's edits as diffs. A full-file patch starts a
 * document, and each later delta must chain on the stamp of the last accepted diff. Neighbouring
 * deltas merge into one edit, distant ones stay separate, and a delta that breaks the chain drops
 * the document. The helpers build headers whose time comes from the stamp, and deltas whose text
 * is computed from the text before the edit.
 */
package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.FileHeader
import kotlin.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class EditHistoryTest {
  /**
   * Every header is for the same path, /p/A.kt; the stamp counts in seconds from the epoch to give
   * the time, and is also the stamp.
   */
  private fun header(stamp: Long) = FileHeader("/p/A.kt", formatLegacyTime(Instant.fromEpochSeconds(stamp)), stamp)

  /** The delta a document event gives for replacing [old] at [offset] of the text before it with [new]. */
  private fun delta(id: Int, textBefore: String, offset: Int, old: String, new: String, stamp: Long) =
    DocumentChange.DeferredDelta(
      id,
      textBefore.substring(0, offset) + new + textBefore.substring(offset + old.length),
      offset, old, new, header(stamp - 1), header(stamp),
    )

  @Test
  fun neighbouringEditsMergeAndDistantOnesStaySeparate() {
    val history = EditHistory()
    val lines = (1..20).joinToString("") { "line $it\n" }
    history.addDiff(0, createFilePatch(header(1), lines))
    // Inserts "a" at offset 0, going from stamp 1 to 2, so it chains on the full-file patch.
    val typed1 = delta(1, lines, 0, "", "a", 2)
    history.addDiff(typed1.id, typed1.diff)
    // Inserts "b" at offset 1, right after the "a", so the first line reads "abline 1".
    val typed2 = delta(2, typed1.text, 1, "", "b", 3)
    history.addDiff(typed2.id, typed2.diff)
    val far = delta(3, typed2.text, typed2.text.indexOf("line 19"), "line 19", "LINE 19", 4)
    history.addDiff(far.id, far.diff)

    val document = history.events().single()
    assertEquals(far.text, document.after)
    assertEquals(2, document.edits.size)
    // The merged edit spans both keystrokes.
    assertEquals(typed2.text, document.edits[0].diff.patch.apply(lines))
    // The merged edit ends on the second keystroke's stamp, 3.
    assertEquals(3L, document.edits[0].diff.newFile.stamp)
    assertEquals(3, history.lastEditId)
  }

  @Test
  fun aDeltaThatDoesNotChainOnTheLastStampDropsTheDocument() {
    val history = EditHistory()
    history.addDiff(0, createFilePatch(header(1), "x\n"))
    // Goes from stamp 4 to 5, while the tracked text is at stamp 1, so the delta does not chain.
    val stale = delta(1, "x\n", 0, "x", "y", 5)
    history.addDiff(stale.id, stale.diff)
    assertEquals(emptyList<DocumentHistory>(), history.events())
  }

  @Test
  fun aDeltaThatDoesNotApplyKeepsTheStampSoTheNextOneDropsTheDocument() {
    val history = EditHistory()
    history.addDiff(0, createFilePatch(header(1), "x\n"))
    // Chains on stamp 1 but expects the line "q", which the tracked text does not have.
    val misfit = delta(1, "q\n", 0, "q", "y", 2)
    history.addDiff(misfit.id, misfit.diff)
    // Goes from stamp 2 to 3, which would chain only if the misfit had advanced the stamp to 2; it
    // stayed at 1, so the document is dropped.
    val next = delta(2, "x\n", 0, "x", "z", 3)
    history.addDiff(next.id, next.diff)
    assertEquals(emptyList<DocumentHistory>(), history.events())
  }
}
