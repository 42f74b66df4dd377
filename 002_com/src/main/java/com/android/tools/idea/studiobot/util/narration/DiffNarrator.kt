/*
 * Turns a before/after text pair into a DiffNarration: lines are aligned by LineAlignment and
 * consecutive changed rows are grouped into blocks. A pure removal that matches an identical pure
 * addition becomes a move, and an identifier swap seen at least twice becomes one rename. Each
 * remaining block becomes one insert, delete, reindent, word-change or replace op. Every op is its
 * own step with its line regions, and the steps end sorted by after-side position.
 */
package com.android.tools.idea.studiobot.util.narration

/**
 * Tells a before/after text pair as [NarrationOp]s: moved blocks, renames, word edits, re-indents,
 * insertions, deletions and replacements, one step each.
 */
object DiffNarrator {
  /**
   * With ignoreWhitespace, lines that differ only in whitespace align as unchanged and yield no
   * Reindent.
   */
  data class Options(val ignoreWhitespace: Boolean = false)

  private val IDENTIFIER = Regex("[A-Za-z_][A-Za-z0-9_]*")
  /**
   * Splits a line into word runs, whitespace runs and single other characters: "foo(a, 1)" gives
   * foo, (, a, ",", " ", 1, ).
   */
  private val TOKEN = Regex("[A-Za-z0-9_]+|\\s+|[^A-Za-z0-9_\\s]")

  /**
   * Narrates [before] → [after], whose first lines are file lines [beforeLineOffset] + 1 and
   * [afterLineOffset] + 1. Returns null when nothing changed.
   */
  fun narrate(
    before: String,
    after: String,
    beforeLineOffset: Int,
    afterLineOffset: Int,
    options: Options = Options(),
    checkCanceled: () -> Unit = {},
  ): DiffNarration? {
    val old = LineAlignment.splitLines(before).map { it.trimEnd('\n', '\r') }
    val new = LineAlignment.splitLines(after).map { it.trimEnd('\n', '\r') }
    val rows = LineAlignment.align(old, new, options.ignoreWhitespace, checkCanceled)
    // Blocks of consecutive changed rows: (before indexes, after indexes).
    val blocks = mutableListOf<Pair<MutableList<Int>, MutableList<Int>>>()
    // Consecutive non-unchanged rows share one block; rows U, (2,2), (3,-1), U give the block
    // ([2,3],[2]).
    var inBlock = false
    for (row in rows) {
      if (row.isUnchanged) {
        inBlock = false
        continue
      }
      if (!inBlock) blocks += mutableListOf<Int>() to mutableListOf<Int>()
      inBlock = true
      if (row.before >= 0) blocks.last().first += row.before
      if (row.after >= 0) blocks.last().second += row.after
    }
    if (blocks.isEmpty()) return null

    var nextId = 0
    val steps = mutableListOf<NarrationStep>()
    val regions = mutableMapOf<Int, List<OpRegion>>()
    fun b(i: Int) = i + beforeLineOffset + 1
    fun a(i: Int) = i + afterLineOffset + 1
    fun add(op: NarrationOp, vararg region: OpRegion) {
      steps += NarrationStep(listOf(op))
      regions[op.id] = region.toList()
    }

    // Moves: a deleted run whose lines (trimmed) come back as an added run elsewhere.
    val removedRuns = blocks.filter { it.first.isNotEmpty() && it.second.isEmpty() }.map { it.first }.toMutableList()
    val addedRuns = blocks.filter { it.second.isNotEmpty() && it.first.isEmpty() }.map { it.second }.toMutableList()
    val moved = mutableSetOf<List<Int>>()
    val movedFrom = mutableSetOf<List<Int>>()
    for (removed in removedRuns) {
      checkCanceled()
      val text = removed.map { old[it].trim() }
      if (text.all { it.isEmpty() }) continue
      // Only a same-sized added run with the same trimmed lines qualifies, and each added run
      // serves at most one move; the first unused match wins.
      val target = addedRuns.firstOrNull { it !in moved && it.size == removed.size && it.map { j -> new[j].trim() } == text } ?: continue
      movedFrom += removed
      moved += target
      // Where the source block sits in after-side lines: after the last unchanged line before it.
      val anchor = rows.lastOrNull { it.isUnchanged && it.before < removed.first() }?.after ?: -1
      // indentDelta is target minus source indent of the first line, e.g. 8 − 4 = 4;
      // fromLineInAfter is the after line following the anchor, which isDownward compares with
      // toLine.
      add(
        NarrationOp.MoveLines(
          nextId++, b(removed.first()), a(target.first()), removed.size, old[removed.first()],
          indentOf(new[target.first()]) - indentOf(old[removed.first()]), a(anchor + 1),
        ),
        OpRegion(b(removed.first()), removed.size, a(target.first()), target.size),
      )
    }

    // Renames: the same identifier swap on every edited line that changes words.
    val wordBlocks = blocks.filter { it.first !in movedFrom && it.second !in moved }
    val renames = mutableMapOf<Pair<String, String>, Int>()
    // Word changes exist only for blocks that pair lines one to one with no whitespace-only pair;
    // other blocks map to null and cannot join a rename or ChangeWords.
    val changesByBlock = wordBlocks.associateWith { (bl, al) ->
      if (bl.size == al.size && bl.indices.none { k -> equalsIgnoreWhitespace(old[bl[k]], new[al[k]]) })
        bl.indices.map { k -> wordChanges(old[bl[k]], new[al[k]]) }
      else null
    }
    for (changes in changesByBlock.values.filterNotNull()) {
      for (c in changes.flatten()) {
        if (IDENTIFIER.matches(c.before) && IDENTIFIER.matches(c.after)) renames.merge(c.before to c.after, 1, Int::plus)
      }
    }
    // Ties go to the first swap seen, as the map keeps insertion order.
    val rename = renames.entries.filter { it.value >= 2 }.maxByOrNull { it.value }?.key
    val renameBlocks = mutableSetOf<Pair<MutableList<Int>, MutableList<Int>>>()
    if (rename != null) {
      // Only blocks whose every word change is exactly this swap fold into the rename; blocks
      // mixing it with other edits stay ChangeWords.
      changesByBlock.filterValues { it != null && it.flatten().all { c -> c.before == rename.first && c.after == rename.second } }
        .keys.forEach { renameBlocks += it }
      val occurrences = renames.getValue(rename)
      // Counts the old name across all before lines; maxOf keeps totalOccurrences from falling
      // below occurrences.
      val total = old.sumOf { line -> IDENTIFIER.findAll(line).count { it.value == rename.first } }
      add(
        NarrationOp.Rename(nextId++, rename.first, rename.second, occurrences, maxOf(total, occurrences)),
        *renameBlocks.map { (bl, al) -> OpRegion(b(bl.first()), bl.size, a(al.first()), al.size) }.toTypedArray(),
      )
    }

    for (block in wordBlocks) {
      if (block in renameBlocks) continue
      checkCanceled()
      val (bl, al) = block
      // A pure insertion has no before index, so its before start is the line after the last
      // unchanged row above it; pure deletions get their after start the same way.
      val region = OpRegion(b(bl.firstOrNull() ?: beforeAnchor(rows, al.first())), bl.size, a(al.firstOrNull() ?: afterAnchor(rows, bl.first())), al.size)
      val op =
        when {
          bl.isEmpty() -> NarrationOp.InsertLines(nextId++, a(al.first()), al.size, new[al.first()], isImports(al.map { new[it] }))
          al.isEmpty() -> NarrationOp.DeleteLines(nextId++, b(bl.first()), bl.size, old[bl.first()], isImports(bl.map { old[it] }))
          // Checked after the pure insert and delete cases: equal line counts and every pair equal
          // ignoring whitespace make a Reindent.
          bl.size == al.size && bl.indices.all { k -> equalsIgnoreWhitespace(old[bl[k]], new[al[k]]) } -> {
            // Deltas [4, 4] give 4; [4, 2] give null.
            val deltas = bl.indices.map { k -> indentOf(new[al[k]]) - indentOf(old[bl[k]]) }.distinct()
            NarrationOp.Reindent(nextId++, a(al.first()), al.size, deltas.singleOrNull())
          }
          changesByBlock[block] != null -> NarrationOp.ChangeWords(nextId++, a(al.first()), al.size, changesByBlock.getValue(block)!!.flatten())
          else -> NarrationOp.ReplaceLines(nextId++, b(bl.first()), bl.size, a(al.first()), al.size)
        }
      add(op, region)
    }
    if (steps.isEmpty()) return null
    val isWhitespaceOnly = steps.all { step -> step.ops.all { it is NarrationOp.Reindent } }
    // The sort is stable, so ties keep creation order; a rename with no regions sorts at 0, first.
    return DiffNarration(
      steps.sortedBy { step -> regions[step.ops.first().id]?.firstOrNull()?.afterStart ?: 0 },
      isWhitespaceOnly,
      regions,
      old.withIndex().associate { (i, line) -> b(i) to line },
      new.withIndex().associate { (i, line) -> a(i) to line },
    )
  }

  /** Word edits turning [old] into [new]: the tokens between their common prefix and suffix, split at unchanged tokens. */
  internal fun wordChanges(old: String, new: String): List<WordChange> {
    val a = TOKEN.findAll(old).map { it.value }.toList()
    val b = TOKEN.findAll(new).map { it.value }.toList()
    val rows = LineAlignment.align(a, b, ignoreWhitespace = false)
    val changes = mutableListOf<WordChange>()
    val before = StringBuilder()
    val after = StringBuilder()
    fun flush() {
      // Both sides are trimmed and all-blank pairs dropped, so whitespace-only token edits yield
      // nothing; "x = foo(a)" → "x = bar(a)" yields WordChange(foo, bar).
      if (before.isNotBlank() || after.isNotBlank()) changes += WordChange(before.toString().trim(), after.toString().trim())
      before.clear()
      after.clear()
    }
    for (row in rows) {
      if (row.isUnchanged) {
        flush()
        continue
      }
      if (row.before >= 0) before.append(a[row.before])
      if (row.after >= 0) after.append(b[row.after])
    }
    flush()
    return changes
  }

  private fun indentOf(line: String): Int = line.takeWhile { it == ' ' || it == '\t' }.length

  /**
   * Needs at least one non-blank line, and every non-blank line must start with "import " after
   * leading whitespace.
   */
  private fun isImports(lines: List<String>): Boolean =
    lines.any { it.isNotBlank() } && lines.all { it.isBlank() || it.trimStart().startsWith("import ") }

  /** The before-side index where lines inserted at after-side index [after] go. */
  private fun beforeAnchor(rows: List<LineAlignment.Row>, after: Int): Int =
    (rows.lastOrNull { it.isUnchanged && it.after < after }?.before ?: -1) + 1

  /**
   * Mirror of beforeAnchor: the after index just past the last unchanged row above [before], or 0
   * when there is none.
   */
  private fun afterAnchor(rows: List<LineAlignment.Row>, before: Int): Int =
    (rows.lastOrNull { it.isUnchanged && it.before < before }?.after ?: -1) + 1
}
