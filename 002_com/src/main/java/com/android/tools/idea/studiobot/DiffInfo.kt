package com.android.tools.idea.studiobot

import com.android.tools.diff.DiffAlgorithm
import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineType
import com.android.tools.diff.TextPatch

fun getDiffInfo(before: String?, after: String?, windowSize: Int = 2): DiffInfo {
  val beforeString = before ?: ""
  val afterString = after ?: ""

  // A null input counts as empty, so null versus "" gives no diff text and zero counts, while the
  // original values are still returned.
  if (beforeString == afterString) {
    return DiffInfo(null, 0, 0, before, after)
  }

  val patch = TextPatch.compute(beforeString, afterString, windowSize, DiffAlgorithm.MYERS)
  val diffText = patch.toUnifiedString()
  val allChunks = patch.chunks
  val allLines = allChunks.flatMap { it.lines }
  val linesAdded = allLines.count { it.type == LineType.ADDED }
  val linesDeleted = allLines.count { it.type == LineType.REMOVED }
  return DiffInfo(diffText, linesAdded, linesDeleted, before, after)
}

fun DiffChunk.computeLineNumbers(): List<DiffLineNumber> {
  var oldLine = oldStart
  var newLine = newStart

  // ADDED lines advance only the new counter and REMOVED lines only the old one. For oldStart 5,
  // newStart 7 and lines CONTEXT, REMOVED, ADDED, the numbers are (5,7), (6,null), (null,8).
  return lines.map { diffLine ->
    when (diffLine.type) {
      LineType.ADDED -> DiffLineNumber(null, newLine++)
      LineType.REMOVED -> DiffLineNumber(oldLine++, null)
      LineType.CONTEXT -> DiffLineNumber(oldLine++, newLine++)
    }
  }
}

// Returns true if this line is an "import x.y.z" line (ignoring leading whitespace).
fun DiffLine.isImportStatement(): Boolean = text.trimStart().startsWith("import ")

// Returns true if this chunk's only change is inserting import lines (blank added lines are
// allowed) — no removal and no other added content.
fun DiffChunk.isInsertedImportsOnly(): Boolean {
  if (lines.any { it.type == LineType.REMOVED }) return false
  if (!lines.any { it.type == LineType.ADDED && it.isImportStatement() }) return false
  // Context lines may surround the imports; only the added lines are restricted.
  return lines.all { it.type != LineType.ADDED || it.text.isBlank() || it.isImportStatement() }
}

// Returns true when this chunk is a pure addition of import statements with no context
// lines — i.e. it covers no old lines and every line is an ADDED import.
// stripContextIfInsertedImportsOnly() leaves such chunks untouched.
fun DiffChunk.isPureImportAddition(): Boolean =
  oldLength == 0 && lines.isNotEmpty() && lines.all { it.type == LineType.ADDED && it.isImportStatement() }

// Splits a chunk that contains inserted import statements mid-hunk into isolated pure-addition
// sub-chunks, one per contiguous run of import lines.  Context lines that precede or follow the
// import runs are dropped.
//
// If the whole chunk is a pure import addition (no context lines at all) it is returned as-is.
// If the chunk is not an insertion-only import addition it is returned as-is.
// Otherwise the chunk is split: each maximal run of consecutive ADDED import lines (with
// context lines between runs discarded) becomes a new DiffChunk whose lines contain only
// those imports.
fun DiffChunk.stripContextIfInsertedImportsOnly(): List<DiffChunk> {
  return if (isInsertedImportsOnly() && !isPureImportAddition()) {
    val result = mutableListOf<DiffChunk>()
    var oldLine = oldStart
    var newLine = newStart

    val pendingLines = mutableListOf<DiffLine>()
    var pendingOldStart = oldLine
    var pendingNewStart = newLine

    fun flushPending() {
      if (pendingLines.isNotEmpty()) {
        result += DiffChunk(
          oldStart = pendingOldStart,
          oldLength = 0,
          newStart = pendingNewStart,
          newLength = pendingLines.size,
          lines = pendingLines.toList(),
        )
        pendingLines.clear()
      }
    }

    for (line in lines) {
      when (line.type) {
        LineType.ADDED -> {
          if (line.isImportStatement()) {
            // A run starts here. oldLine is the old line the imports go before, so each sub-chunk
            // covers no old lines.
            if (pendingLines.isEmpty()) {
              pendingOldStart = oldLine
              pendingNewStart = newLine
            }
            pendingLines += line
          } else {
            flushPending()
          }
          // Blank added lines still advance newLine, which keeps later runs' newStart aligned. For
          // oldStart 3 and lines CONTEXT, +import a, blank, +import b, CONTEXT, the chunks start
          // at old 4/new 4 and old 4/new 6.
          newLine++
        }
        LineType.REMOVED -> {
          flushPending()
          oldLine++
        }
        LineType.CONTEXT -> {
          flushPending()
          oldLine++
          newLine++
        }
      }
    }
    flushPending()

    result
  } else {
    listOf(this)
  }
}

/**
 * The difference between [before] and [after]: the unified [diffString] and the counts of added
 * ([plus]) and removed ([minus]) lines. A null [diffString] means no difference.
 */
data class DiffInfo(
  val diffString: String?,
  val plus: Int?,
  val minus: Int?,
  val before: String?,
  val after: String?,
) {
  /** The chunks of [diffString]. */
  val chunks: List<DiffChunk>
    get() = diffString?.let { TextPatch.parse(it).chunks }.orEmpty()
}

/** The old and new line numbers (1-based) of one line of a chunk; null on the side it is absent. */
data class DiffLineNumber(val oldLine: Int?, val newLine: Int?)
