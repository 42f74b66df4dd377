package com.android.tools.idea.studiobot.util.narration

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineType

/** The side of a change a line number refers to. */
enum class ChangeSide { BEFORE, AFTER }

/** Lines [startLine]..[endLine] (1-based, inclusive) of [path] on [side]. */
data class FileLineRange(val path: String, val side: ChangeSide, val startLine: Int, val endLine: Int) {
  val lineCount: Int
    get() = endLine - startLine + 1

  /** True if this range is on [side] of [path] and shares a line with the [length] lines from [start]. */
  fun overlaps(path: String, side: ChangeSide, start: Int, length: Int): Boolean =
    this.path == path && this.side == side && length > 0 && startLine <= start + length - 1 && endLine >= start
}

/** A word-level edit inside a line: [before] became [after] (either may be blank). */
data class WordChange(val before: String, val after: String)

/** One fact about a diff. Line numbers are 1-based file lines (before side for deletions, else after). */
sealed interface NarrationOp {
  val id: Int

  data class InsertLines(override val id: Int, val atLine: Int, val lineCount: Int, val firstLine: String, val isImportsOnly: Boolean) : NarrationOp

  data class DeleteLines(override val id: Int, val atLine: Int, val lineCount: Int, val firstLine: String, val isImportsOnly: Boolean) : NarrationOp

  data class ReplaceLines(override val id: Int, val beforeLine: Int, val beforeLineCount: Int, val afterLine: Int, val afterLineCount: Int) : NarrationOp

  /** Lines [fromLine] (before side) moved to [toLine] (after side); [fromLineInAfter] is where they were, in after-side lines. */
  data class MoveLines(
    override val id: Int,
    val fromLine: Int,
    val toLine: Int,
    val lineCount: Int,
    val firstLine: String,
    val indentDelta: Int?,
    val fromLineInAfter: Int,
  ) : NarrationOp {
    val isDownward: Boolean
      get() = toLine > fromLineInAfter
  }

  /** [oldName] became [newName] in [occurrences] of its [totalOccurrences] places. */
  data class Rename(override val id: Int, val oldName: String, val newName: String, val occurrences: Int, val totalOccurrences: Int) : NarrationOp {
    val isComplete: Boolean
      get() = occurrences >= totalOccurrences
  }

  data class ChangeWords(override val id: Int, val atLine: Int, val lineCount: Int, val changes: List<WordChange>) : NarrationOp

  /** Word edits made to lines while they moved. */
  data class EditMovedLines(override val id: Int, val changes: List<WordChange>) : NarrationOp

  /** Lines whose only change is whitespace; [delta] is the common indent change, or null if none. */
  data class Reindent(override val id: Int, val atLine: Int, val lineCount: Int, val delta: Int?) : NarrationOp
}

/** One step of a narration's playback: one op, or several ([isAggregate]). */
data class NarrationStep(val ops: List<NarrationOp>) {
  val isAggregate: Boolean
    get() = ops.size > 1
}

/** Moved lines: before-side lines to whether they moved down, after-side lines to whether they moved up. */
data class MovedLines(val oldLines: Map<Int, Boolean>, val newLines: Map<Int, Boolean>) {
  fun isEmpty(): Boolean = oldLines.isEmpty() && newLines.isEmpty()
}

/** The lines an op touches: before lines [beforeStart]+[beforeCount], after lines [afterStart]+[afterCount] (1-based). */
internal data class OpRegion(val beforeStart: Int, val beforeCount: Int, val afterStart: Int, val afterCount: Int)

/** A diff told as steps of [NarrationOp]s. */
class DiffNarration internal constructor(
  val steps: List<NarrationStep>,
  val isWhitespaceOnly: Boolean,
  private val regions: Map<Int, List<OpRegion>>,
  private val beforeLines: Map<Int, String>,
  private val afterLines: Map<Int, String>,
) {
  val ops: List<NarrationOp>
    get() = steps.flatMap { it.ops }

  /** The hunks of step [index], keeping only lines inside the visible ranges (when given). */
  fun regionDiffForStep(index: Int, visibleBefore: List<IntRange>?, visibleAfter: List<IntRange>?): List<DiffChunk> =
    steps[index].ops.flatMap { regions[it.id].orEmpty() }.mapNotNull { region ->
      val removed = (region.beforeStart until region.beforeStart + region.beforeCount)
        .filter { line -> visibleBefore == null || visibleBefore.any { line in it } }
      val added = (region.afterStart until region.afterStart + region.afterCount)
        .filter { line -> visibleAfter == null || visibleAfter.any { line in it } }
      if (removed.isEmpty() && added.isEmpty()) return@mapNotNull null
      DiffChunk(
        removed.firstOrNull() ?: region.beforeStart, removed.size, added.firstOrNull() ?: region.afterStart, added.size,
        removed.map { DiffLine(LineType.REMOVED, beforeLines[it].orEmpty()) } + added.map { DiffLine(LineType.ADDED, afterLines[it].orEmpty()) },
      )
    }

  /** The lines of every move, or null when nothing moved. */
  fun movedLines(): MovedLines? = movedLinesOf(ops).takeUnless { it.isEmpty() }

  fun movedLinesForStep(index: Int): MovedLines = movedLinesOf(steps[index].ops)

  /** After-side lines changed by the other steps, mapped to whether that step is already applied (comes before [index]). */
  fun otherChangedLinesForStep(index: Int): Map<Int, Boolean> = buildMap {
    steps.forEachIndexed { i, step ->
      if (i == index) return@forEachIndexed
      for (op in step.ops) {
        if (op is NarrationOp.MoveLines) continue
        for (region in regions[op.id].orEmpty()) {
          for (line in region.afterStart until region.afterStart + region.afterCount) putIfAbsent(line, i < index)
        }
      }
    }
  }

  private fun movedLinesOf(ops: List<NarrationOp>): MovedLines {
    val old = mutableMapOf<Int, Boolean>()
    val new = mutableMapOf<Int, Boolean>()
    for (move in ops.filterIsInstance<NarrationOp.MoveLines>()) {
      for (k in 0 until move.lineCount) {
        old[move.fromLine + k] = move.isDownward
        new[move.toLine + k] = !move.isDownward
      }
    }
    return MovedLines(old, new)
  }
}

/** True if [a] and [b] differ, but only in whitespace. */
fun hasWhitespaceOnlyEdits(a: String, b: String): Boolean = a != b && equalsIgnoreWhitespace(a, b)

/** True if [a] and [b] are equal once all whitespace is removed. */
fun equalsIgnoreWhitespace(a: String, b: String): Boolean =
  a.filterNot { it.isWhitespace() } == b.filterNot { it.isWhitespace() }

/** Line-level alignment of two line lists. */
object LineAlignment {
  /** One aligned row: indexes into the before and after lists (-1 when the row has no line on that side). */
  data class Row(val before: Int, val after: Int, val isUnchanged: Boolean)

  /** Splits [text] into lines, each keeping its line terminator. */
  fun splitLines(text: String): List<String> {
    val lines = mutableListOf<String>()
    var start = 0
    for (i in text.indices) {
      if (text[i] == '\n') {
        lines += text.substring(start, i + 1)
        start = i + 1
      }
    }
    if (start < text.length) lines += text.substring(start)
    return lines
  }

  /**
   * Aligns [before] with [after] by their longest common subsequence of equal lines (equal ignoring
   * whitespace when [ignoreWhitespace]); the lines between two matches are paired in order as
   * changed rows, and the surplus on one side gets rows of its own.
   */
  fun align(before: List<String>, after: List<String>, ignoreWhitespace: Boolean, checkCanceled: () -> Unit = {}): List<Row> {
    val key: (String) -> String = if (ignoreWhitespace) { s -> s.filterNot { it.isWhitespace() } } else { s -> s.trimEnd('\n', '\r') }
    val a = before.map(key)
    val b = after.map(key)
    val lcs = Array(a.size + 1) { IntArray(b.size + 1) }
    for (i in a.indices.reversed()) {
      checkCanceled()
      for (j in b.indices.reversed()) {
        lcs[i][j] = if (a[i] == b[j]) lcs[i + 1][j + 1] + 1 else maxOf(lcs[i + 1][j], lcs[i][j + 1])
      }
    }
    val rows = mutableListOf<Row>()
    val pendingBefore = mutableListOf<Int>()
    val pendingAfter = mutableListOf<Int>()
    fun flush() {
      for (k in 0 until maxOf(pendingBefore.size, pendingAfter.size)) {
        rows += Row(pendingBefore.getOrElse(k) { -1 }, pendingAfter.getOrElse(k) { -1 }, false)
      }
      pendingBefore.clear()
      pendingAfter.clear()
    }
    var i = 0
    var j = 0
    while (i < a.size || j < b.size) {
      when {
        i < a.size && j < b.size && a[i] == b[j] -> {
          flush()
          rows += Row(i++, j++, true)
        }
        j >= b.size || (i < a.size && lcs[i + 1][j] >= lcs[i][j + 1]) -> pendingBefore += i++
        else -> pendingAfter += j++
      }
    }
    flush()
    return rows
  }
}
