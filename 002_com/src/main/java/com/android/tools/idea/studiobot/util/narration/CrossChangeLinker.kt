package com.android.tools.idea.studiobot.util.narration

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.computeLineNumbers

/** A changed file handed to [CrossChangeLinker]: its '/'-separated [path] and hunks. */
data class ChangedFileInput(val path: String, val chunks: List<DiffChunk>)

/** Code that left one place ([source], before side) and arrived at another ([target], after side). */
sealed interface CrossChangeLink {
  val source: FileLineRange
  val target: FileLineRange
  /** Lines of the target that differ from the source. */
  val changedLines: Int

  data class Moved(override val source: FileLineRange, override val target: FileLineRange, override val changedLines: Int) : CrossChangeLink

  /** A further copy of [source]; [isSourceRemoved] when the source lines were deleted (a copy of moved code). */
  data class Duplicated(
    override val source: FileLineRange,
    override val target: FileLineRange,
    override val changedLines: Int,
    val isSourceRemoved: Boolean,
  ) : CrossChangeLink
}

/** Finds code moved or copied between the changed files. */
object CrossChangeLinker {
  private class Run(val path: String, val side: ChangeSide, val start: Int, val lines: List<String>) {
    val range get() = FileLineRange(path, side, start, start + lines.size - 1)
  }

  /**
   * Links every removed run of at least [minLines] non-blank lines to the added runs of other files
   * whose lines mostly ([minSimilarity]) match it: the first such run is where it moved, later ones
   * are copies of moved code.
   */
  fun findLinks(
    files: List<ChangedFileInput>,
    minLines: Int = 2,
    minSimilarity: Double = 0.6,
    checkCanceled: () -> Unit = {},
  ): List<CrossChangeLink> {
    val removed = files.flatMap { runs(it, LineType.REMOVED) }.filter { run -> run.lines.count { it.isNotBlank() } >= minLines }
    val added = files.flatMap { runs(it, LineType.ADDED) }
    val links = mutableListOf<CrossChangeLink>()
    for (source in removed) {
      checkCanceled()
      var first = true
      for (target in added) {
        if (target.path == source.path || target.lines.size != source.lines.size) continue
        val same = source.lines.indices.count { source.lines[it].trim() == target.lines[it].trim() }
        if (same < source.lines.size * minSimilarity) continue
        val changed = source.lines.size - same
        links += if (first) CrossChangeLink.Moved(source.range, target.range, changed)
        else CrossChangeLink.Duplicated(source.range, target.range, changed, isSourceRemoved = true)
        first = false
      }
    }
    return links
  }

  private fun runs(file: ChangedFileInput, type: LineType): List<Run> = buildList {
    for (chunk in file.chunks) {
      val numbers = chunk.computeLineNumbers()
      var start = -1
      val lines = mutableListOf<String>()
      fun flush() {
        if (lines.isNotEmpty()) add(Run(file.path, if (type == LineType.REMOVED) ChangeSide.BEFORE else ChangeSide.AFTER, start, lines.toList()))
        lines.clear()
      }
      chunk.lines.forEachIndexed { i, line ->
        if (line.type == type) {
          if (lines.isEmpty()) start = (if (type == LineType.REMOVED) numbers.getOrNull(i)?.oldLine else numbers.getOrNull(i)?.newLine) ?: return@forEachIndexed
          lines += line.text
        } else if (line.type == LineType.CONTEXT) flush()
      }
      flush()
    }
  }
}

/**
 * How the lines of a move changed on the way: per line index, the changed character ranges of the
 * source and target lines, and the indexes of lines with no counterpart on the other side.
 */
data class MoveDiff(
  val sourceChanges: Map<Int, List<IntRange>>,
  val targetChanges: Map<Int, List<IntRange>>,
  val unpairedSource: Set<Int>,
  val unpairedTarget: Set<Int>,
) {
  val isEmpty: Boolean
    get() = sourceChanges.isEmpty() && targetChanges.isEmpty() && unpairedSource.isEmpty() && unpairedTarget.isEmpty()

  companion object {
    val NONE = MoveDiff(emptyMap(), emptyMap(), emptySet(), emptySet())

    fun compute(source: List<String>, target: List<String>, checkCanceled: () -> Unit = {}): MoveDiff {
      val rows = LineAlignment.align(source.map { it.trim() }, target.map { it.trim() }, ignoreWhitespace = false, checkCanceled)
      val sourceChanges = mutableMapOf<Int, List<IntRange>>()
      val targetChanges = mutableMapOf<Int, List<IntRange>>()
      val unpairedSource = mutableSetOf<Int>()
      val unpairedTarget = mutableSetOf<Int>()
      for (row in rows) {
        when {
          row.isUnchanged -> {}
          row.before < 0 -> unpairedTarget += row.after
          row.after < 0 -> unpairedSource += row.before
          else -> {
            val (s, t) = changedRanges(source[row.before], target[row.after])
            sourceChanges[row.before] = listOf(s)
            targetChanges[row.after] = listOf(t)
          }
        }
      }
      return MoveDiff(sourceChanges, targetChanges, unpairedSource, unpairedTarget)
    }

    /** The ranges of [a] and [b] between their common prefix and common suffix. */
    private fun changedRanges(a: String, b: String): Pair<IntRange, IntRange> {
      val prefix = a.commonPrefixWith(b).length
      val suffix = minOf(a.length, b.length).minus(prefix).coerceAtLeast(0).let { max -> a.reversed().commonPrefixWith(b.reversed()).length.coerceAtMost(max) }
      return (prefix until a.length - suffix) to (prefix until b.length - suffix)
    }
  }
}
