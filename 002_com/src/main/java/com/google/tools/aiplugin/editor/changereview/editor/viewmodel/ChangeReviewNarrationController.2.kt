package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.computeLineNumbers
import com.android.tools.idea.studiobot.util.narration.ChangeSide
import com.android.tools.idea.studiobot.util.narration.ChangedFileInput
import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.CrossChangeLinker
import com.android.tools.idea.studiobot.util.narration.DiffNarrator
import com.android.tools.idea.studiobot.util.narration.FileLineRange
import com.android.tools.idea.studiobot.util.narration.LineAlignment
import com.android.tools.idea.studiobot.util.narration.MoveDiff
import com.android.tools.idea.studiobot.util.narration.equalsIgnoreWhitespace
import com.android.tools.idea.studiobot.util.narration.hasWhitespaceOnlyEdits
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.jetbrains.annotations.VisibleForTesting

/** Largest number of lines per side that a narrated region may span. */
private const val MAX_REGION_LINES = 3000

/**
 * Builds a [CardLookup] of [data]'s non-repeated code runs, keyed by normalized file path. Uses
 * [repeatIndex] to tell which snippet elements are repeats.
 */
internal fun buildCardLookup(data: ChangeReviewData, repeatIndex: DiffRepeatIndex): CardLookup {
  val elementsByPath = mutableMapOf<String, MutableList<LookupCard>>()
  for (theme in data.themes) {
    // Prose runs and repeated code runs get no lookup card, so only the first occurrence of
    // repeated code can be matched.
    for (run in partitionContiguousRuns(theme.snippetElements, repeatIndex::isRepeat)) {
      if (run !is ThemeSnippetRun.CodeRun || run.isRepeat) {
        continue
      }
      // A run with no elements has no id or path to key on, so it is skipped.
      val first = run.elements.firstOrNull() ?: continue
      // A card is identified by its theme and its run's first element, and is filed under that
      // first element's path even if later elements in the run name other files.
      val id = GroupAndElementId(theme.id, first.id)
      elementsByPath
        .getOrPut(normalizePath(first.path)) { mutableListOf() }
        .add(LookupCard(id, run.elements.map { it.chunk }))
    }
  }
  return CardLookup(data, elementsByPath)
}

/**
 * If the path can't be parsed, the raw string is used unchanged, so the lookup key may then differ
 * from a parsed form of the same file.
 */
internal fun normalizePath(path: String): String =
  runCatching { Paths.get(path).invariantSeparatorsPathString }.getOrDefault(path)

/** Whether this is a duplication whose source was removed, i.e. a copy of moved code. */
fun CrossChangeLink.isCopyOfMovedCode(): Boolean = this is CrossChangeLink.Duplicated && isSourceRemoved

/** Whether this code's diff chunks overlap the [range]. */
private fun ContentPaneModel.Code.contains(cardPath: String, range: FileLineRange): Boolean =
  rawChunks.any { it.contains(cardPath, range) }

/** Whether this hunk's lines on `range.side` overlap [range]. */
private fun DiffChunk.contains(cardPath: String, range: FileLineRange): Boolean =
  when (range.side) {
    // Each side is checked against that side's own start and length, so a range on one side never
    // matches by the other side's numbers.
    ChangeSide.BEFORE -> range.overlaps(cardPath, ChangeSide.BEFORE, oldStart, oldLength)
    ChangeSide.AFTER -> range.overlaps(cardPath, ChangeSide.AFTER, newStart, newLength)
  }

/**
 * Runs the [DiffNarrator] on [element]'s text representations
 *
 * Returns `null` when there's nothing to narrate.
 */
@VisibleForTesting
suspend fun computeCardNarration(
  element: ContentPaneModel.Code,
  labeler: NarrationLabeler? = null,
  ignoreWhitespace: Boolean = false,
): CardNarrationState.Ready? {
  val input = narrationInput(element) ?: return null
  // Check for cancellation while narrating so an expensive computation can stop quickly.
  val coroutineContext = currentCoroutineContext()
  val narration =
    DiffNarrator.narrate(
      input.before,
      input.after,
      input.beforeLineOffset,
      input.afterLineOffset,
      DiffNarrator.Options(ignoreWhitespace = ignoreWhitespace),
      checkCanceled = { coroutineContext.ensureActive() },
    ) ?: return null
  // There is one diff string per narration step, in step order, limited to the lines visible in
  // the card.
  val stepDiffs =
    narration.steps.indices.map { index ->
      narration.regionDiffForStep(index, input.visibleBeforeLines, input.visibleAfterLines).joinToString("\n") { it.toUnifiedString() }
    }
  val fileChange = element.fileChange
  val subjects =
    if (labeler != null && input.isFromFileContent && fileChange != null) {
      // If the labeler fails, the narration is still returned, just without subjects.
      try {
        labeler.subjectsFor(narration, element.fileName, fileChange.originalContent, fileChange.newContent)
      } catch (e: CancellationException) {
        // Rethrow a logical cancellation
        throw e
      } catch (e: Exception) {
        // IntelliJ control-flow exceptions must propagate and must not be logged, so they are
        // rethrown before the warning.
        if (e is ControlFlowException) {
          throw e
        }
        Logger.getInstance(ChangeReviewNarrationController::class.java).warn("Failed to compute narration subjects for ${element.filePath}", e)
        emptyMap()
      }
    } else {
      emptyMap()
    }
  return CardNarrationState.Ready(narration, stepDiffs, subjects, element.diffChunk)
}

/**
 * Analyzes [element] for whitespace-only differences, returning the result together with the
 * recomputed unified diff and the original diff string.
 */
fun analyzeWhitespaceDifferences(element: ContentPaneModel.Code): WhitespaceDiffAnalysis {
  val recomputedDiff = recomputeCardDiff(element)
  return WhitespaceDiffAnalysis(
    hasWhitespaceDifferences(element, recomputedDiff),
    recomputedDiff,
    element.diffChunk,
  )
}

/** Checks if this code card contains whitespace-only differences between old and new content. */
fun hasWhitespaceDifferences(element: ContentPaneModel.Code, recomputedDiff: String? = recomputeCardDiff(element)): Boolean {
  val fileChange = element.fileChange
  // If this is a new or deleted file, then we don't need to compute whitespace differences
  // because any code is by definition a change.
  if (fileChange?.isNewFile == true || fileChange?.isDeletion == true) {
    return false
  }

  // If all lines are context, then there are no changes.
  if (element.rawChunks.all { it.lines.all { line -> line.type == LineType.CONTEXT } }) {
    return false
  }

  // If recomputed differs from ide-provided, whitespace-only changes were collapsed
  if (recomputedDiff != element.diffChunk) {
    return true
  }

  // The recomputed diff matches the original; check each change block's non-blank lines for
  // whitespace-only edits.
  for (chunk in element.rawChunks) {
    val lines = chunk.lines
    var i = 0
    while (i < lines.size) {
      // Skip context lines
      if (lines[i].type == LineType.CONTEXT) {
        i++
        continue
      }

      // Blank lines are ignored, so a block that only adds or removes blank lines is never counted
      // as whitespace-only.
      val blockRemoved = mutableListOf<String>()
      val blockAdded = mutableListOf<String>()

      while (i < lines.size && lines[i].type != LineType.CONTEXT) {
        when (lines[i].type) {
          LineType.REMOVED -> {
            val text = lines[i].text
            // Only track non-blank lines.
            if (text.isNotBlank()) blockRemoved.add(text)
          }
          LineType.ADDED -> {
            val text = lines[i].text
            // Only track non-blank lines (same reason as above).
            if (text.isNotBlank()) blockAdded.add(text)
          }
          LineType.CONTEXT -> {}
        }
        i++
      }

      // Check if this contiguous block of changes is whitespace-only
      if (blockRemoved.isNotEmpty() && blockAdded.isNotEmpty()) {
        val old = blockRemoved.joinToString("\n")
        val new = blockAdded.joinToString("\n")
        // The first whitespace-only block is enough to answer true.
        if (hasWhitespaceOnlyEdits(old, new)) {
          return true
        }
      }
    }
  }
  return false
}

/**
 * Recomputed unified diff string for the card. Turns paired removed/added lines that differ only
 * in whitespace (and are not blank) into context lines, so the view doesn't show them as changes.
 *
 * Returns the original diff string when nothing was collapsed, and `null` when every change
 * block is whitespace-only, meaning there's no meaningful diff to display in this view.
 */
fun recomputeCardDiff(element: ContentPaneModel.Code): String? {
  val rawChunks = element.rawChunks
  // Without this check, an empty chunk list would pass the all-whitespace test below and return
  // null.
  if (rawChunks.isEmpty()) {
    return element.diffChunk
  }
  val recomputedChunks = rawChunks.map { chunk -> chunk.copy(lines = recomputeChunkLines(chunk.lines)) }
  // Chunks made only of context lines also pass this test.
  if (recomputedChunks.all { isPureWhitespaceChunk(it.lines) }) {
    return null
  }
  // The original string is returned exactly when nothing collapsed, which lets
  // hasWhitespaceDifferences treat any inequality as a collapse.
  return if (recomputedChunks == rawChunks) {
    element.diffChunk
  } else {
    recomputedChunks.joinToString("\n") { it.toUnifiedString() }
  }
}

/**
 * Unified diff string of [chunks] with paired removed/added lines that differ only in whitespace
 * (and are not blank) turned into context lines.
 */
fun recomputeChunksDiff(chunks: List<DiffChunk>): String =
  chunks.joinToString("\n") { chunk -> chunk.copy(lines = recomputeChunkLines(chunk.lines)).toUnifiedString() }

/**
 * True if every changed line-run of [lines] has removed and added text that are equal when
 * whitespace is ignored, per [equalsIgnoreWhitespace].
 */
private fun isPureWhitespaceChunk(lines: List<DiffLine>): Boolean {
  var i = 0
  while (i < lines.size) {
    if (lines[i].type == LineType.CONTEXT) {
      i++
      continue
    }
    val removed = mutableListOf<String>()
    val added = mutableListOf<String>()
    while (i < lines.size && lines[i].type != LineType.CONTEXT) {
      when (lines[i].type) {
        LineType.REMOVED -> removed.add(lines[i].text)
        LineType.ADDED -> added.add(lines[i].text)
        LineType.CONTEXT -> {}
      }
      i++
    }
    // Runs are compared as joined text, so their line counts may differ.
    if (!equalsIgnoreWhitespace(removed.joinToString("\n"), added.joinToString("\n"))) {
      return false
    }
  }
  return true
}

/**
 * Turns paired removed/added lines that differ only in whitespace (and are not blank) into
 * context lines. Each block of consecutive changed lines is aligned as a whole; blocks with only
 * removed or only added lines are kept unchanged.
 *
 * Unchanged blank rows next to collapsed rows are collapsed as well.
 */
private fun recomputeChunkLines(lines: List<DiffLine>): List<DiffLine> {
  // Removals are always written before additions, and both lists are emptied for the next group.
  fun flushPending(pendingRemoved: MutableList<DiffLine>, pendingAdded: MutableList<DiffLine>, result: MutableList<DiffLine>) {
    if (pendingRemoved.isNotEmpty() || pendingAdded.isNotEmpty()) {
      result.addAll(pendingRemoved)
      result.addAll(pendingAdded)
      pendingRemoved.clear()
      pendingAdded.clear()
    }
  }

  val result = mutableListOf<DiffLine>()
  var i = 0
  while (i < lines.size) {
    val line = lines[i]
    if (line.type == LineType.CONTEXT) {
      result.add(line)
      i++
      continue
    }

    // We found the start of a change block, so we need to find the entire block extent.

    val blockStart = i
    val removed = mutableListOf<String>()
    val added = mutableListOf<String>()
    // A removed line after an added line means the block is interleaved; such blocks keep each
    // row's lines in order instead of grouping removals before additions.
    var sawAdded = false
    var interleaved = false
    while (i < lines.size && lines[i].type != LineType.CONTEXT) {
      when (lines[i].type) {
        LineType.REMOVED -> {
          if (sawAdded) {
            interleaved = true
          }
          removed.add(lines[i].text)
        }
        LineType.ADDED -> {
          sawAdded = true
          added.add(lines[i].text)
        }
        LineType.CONTEXT -> {}
      }
      i++
    }

    // Without both sides there is nothing to pair, so keep the block.
    if (removed.isEmpty() || added.isEmpty()) {
      result.addAll(lines.subList(blockStart, i))
      continue
    }

    val alignment = LineAlignment.align(removed, added, true)
    // A row starts out collapsed only when the alignment marks it unchanged and its removed text
    // is not blank.
    val collapsed = BooleanArray(alignment.size) { k -> alignment[k].isUnchanged && removed[alignment[k].before].isNotBlank() }
    // No non-blank whitespace-only pair to collapse, so keep the block unchanged.
    if (!collapsed.any { it }) {
      result.addAll(lines.subList(blockStart, i))
      continue
    }

    // Unchanged blank rows don't collapse on their own, but do when next to a collapsed row.
    for (k in 1 until alignment.size) {
      if (alignment[k].isUnchanged && collapsed[k - 1]) {
        collapsed[k] = true
      }
    }
    for (k in alignment.size - 2 downTo 0) {
      if (alignment[k].isUnchanged && collapsed[k + 1]) {
        collapsed[k] = true
      }
    }

    val pendingRemoved = mutableListOf<DiffLine>()
    val pendingAdded = mutableListOf<DiffLine>()
    for ((k, row) in alignment.withIndex()) {
      val rowRemoved = removed.getOrNull(row.before)?.let { DiffLine(LineType.REMOVED, it) }
      val rowAdded = added.getOrNull(row.after)?.let { DiffLine(LineType.ADDED, it) }
      if (collapsed[k]) {
        // Pending changed rows are emitted first so they stay ahead of the context line in row
        // order.
        flushPending(pendingRemoved, pendingAdded, result)
        // A collapsed row shows the added text, so the context line carries the new whitespace.
        result.add(DiffLine(LineType.CONTEXT, added[row.after]))
      } else if (interleaved) {
        rowRemoved?.let { result.add(it) }
        rowAdded?.let { result.add(it) }
      } else {
        // In a non-interleaved block, the changed rows between collapsed rows are grouped with
        // removals before additions, as in the input.
        rowRemoved?.let { pendingRemoved.add(it) }
        rowAdded?.let { pendingAdded.add(it) }
      }
    }
    flushPending(pendingRemoved, pendingAdded, result)
  }

  return result
}

/** Finds cross-file links, such as moves and duplications, across [fileChanges]. */
@VisibleForTesting
fun computeCrossLinks(fileChanges: List<FileChange>, checkCanceled: () -> Unit = {}): List<CrossChangeLink> =
  CrossChangeLinker.findLinks(
    fileChanges.map { ChangedFileInput(it.path.invariantSeparatorsPathString, it.diffInfo.chunks) },
    checkCanceled = checkCanceled,
  )

/**
 * Edit detail for each move in [links] (including copies of moved code) whose source and target
 * lines can be read from the hunks of [fileChanges]. Moves whose diff is empty are omitted.
 */
@VisibleForTesting
fun computeMoveDiffs(links: List<CrossChangeLink>, fileChanges: List<FileChange>, checkCanceled: () -> Unit = {}): Map<CrossChangeLink, MoveDiff> {
  // Moves, and copies of moved code, get a diff.
  val moves = links.filter { it is CrossChangeLink.Moved || it.isCopyOfMovedCode() }
  // Returning early skips building the per-path chunk map when there is nothing to diff.
  if (moves.isEmpty()) return emptyMap()
  val chunksByPath = fileChanges.associate { it.path.invariantSeparatorsPathString to it.diffInfo.chunks }
  val lineTexts = HashMap<Pair<String, ChangeSide>, Map<Int, String>>()

  /** The lines a [range] covers, or `null` if the hunks don't carry all of them. */
  fun linesOf(range: FileLineRange): List<String>? {
    // Line texts are cached per path and side, so several moves in one file share a single pass
    // over its hunks.
    val texts = lineTexts.getOrPut(range.path to range.side) { hunkLineTexts(chunksByPath[range.path] ?: emptyList(), range.side) }
    // The range is inclusive, and the `return null` leaves linesOf itself, so one missing line
    // discards the whole range.
    return (range.startLine..range.endLine).map { texts[it] ?: return null }
  }

  return buildMap {
    for (move in moves) {
      // A move whose source or target lines aren't all in the hunks gets no diff entry.
      val source = linesOf(move.source) ?: continue
      val target = linesOf(move.target) ?: continue
      val diff = MoveDiff.compute(source, target, checkCanceled)
      if (!diff.isEmpty) put(move, diff)
    }
  }
}

/** Maps 1-based [side] line numbers to line text, from [chunks]'s hunk contents. */
private fun hunkLineTexts(chunks: List<DiffChunk>, side: ChangeSide): Map<Int, String> =
  buildMap<Int, String> {
    for (chunk in chunks) {
      val numbers = computeLineNumbers(chunk)
      chunk.lines.forEachIndexed { i, line ->
        val number = if (side == ChangeSide.BEFORE) numbers.getOrNull(i)?.oldLineNumber else numbers.getOrNull(i)?.newLineNumber
        // When chunks repeat a line number, the later chunk's text wins.
        if (number != null) put(number, line.text)
      }
    }
  }

/**
 * Builds the [NarrationInput] for [element], preferring the file content around its chunks and
 * falling back to a single chunk's own lines when that content is unavailable or doesn't match.
 *
 * Returns `null` when there's no narration for this element (no relevant [DiffChunk]s).
 */
@VisibleForTesting
fun narrationInput(element: ContentPaneModel.Code): NarrationInput? {
  // Import-only changes don't depict a meaningful narration, so we skip them.
  if (element.isInsertedImportsOnly) return null
  val fileChange = element.fileChange
  // New and deleted files aren't narrated.
  if (fileChange?.isNewFile == true || fileChange?.isDeletion == true) return null
  // Chunks made only of context lines carry no change to narrate.
  val chunks =
    element.rawChunks.filter { chunk ->
      chunk.lines.any { it.type != LineType.CONTEXT }
    }
  if (chunks.isEmpty()) return null

  // Prefer the full file content so the narrator sees unchanged code around the change.
  val original = fileChange?.originalContent
  val modified = fileChange?.newContent
  if (original != null && modified != null) {
    regionFromContent(chunks, original, modified)?.let {
      return it
    }
  }

  // Fallback when the full file content is unavailable or doesn't match the hunk locations:
  // single-chunk code falls back to using the raw before/after text of only the modified code
  val chunk = chunks.singleOrNull() ?: return null
  val before =
    chunk.lines.filter { it.type != LineType.ADDED }.joinToString("") { it.text + "\n" }
  val after =
    chunk.lines.filter { it.type != LineType.REMOVED }.joinToString("") { it.text + "\n" }
  // Offsets are 0-based, e.g. oldStart 1 gives offset 0.
  return NarrationInput(before, after, startIndex(chunk.oldStart), startIndex(chunk.newStart))
}

/** Converts a 1-based line number to a 0-based index. */
private fun startIndex(start: Int) = start - 1

/**
 * The narrated slice is the before/after file content spanning all [chunks], so the narrator can
 * see unchanged code between them. If the hunk positions don't line up with the before/after
 * content, or a side spans more than [MAX_REGION_LINES] lines, `null` is returned.
 */
private fun regionFromContent(chunks: List<DiffChunk>, original: String, modified: String): NarrationInput? {
  val beforeLines = LineAlignment.splitLines(original)
  val afterLines = LineAlignment.splitLines(modified)
  val beforeStart = chunks.minOf { startIndex(it.oldStart) }
  // NB: We chose the maximum end line contained in all the chunks. This might be different for the before
  // and after text depending on how many lines have been added or removed, but that's fine since the goal
  // is to include all the code under the narrated change.
  val beforeEnd = chunks.maxOf { startIndex(it.oldStart) + it.oldLength }
  val afterStart = chunks.minOf { startIndex(it.newStart) }
  val afterEnd = chunks.maxOf { startIndex(it.newStart) + it.newLength }
  // Hunks that point outside the content mean it doesn't match the diff, and returning null lets
  // the caller use the single-chunk fallback.
  if (beforeStart < 0 || afterStart < 0 || beforeEnd > beforeLines.size || afterEnd > afterLines.size) {
    return null
  }
  // Slices that are too big are not narrated.
  if (beforeEnd - beforeStart > MAX_REGION_LINES || afterEnd - afterStart > MAX_REGION_LINES) return null
  // Sanity check that each hunk still matches the content at its location.
  for (chunk in chunks) {
    val oldLines = chunk.lines.filter { it.type != LineType.ADDED }
    val newLines = chunk.lines.filter { it.type != LineType.REMOVED }
    val beforeAt = startIndex(chunk.oldStart)
    val afterAt = startIndex(chunk.newStart)
    if (beforeAt + oldLines.size > beforeLines.size || afterAt + newLines.size > afterLines.size) return null
    // Lines are compared with trailing whitespace trimmed, so line terminators or trailing spaces
    // on either side don't cause a mismatch.
    if (beforeLines.subList(beforeAt, beforeAt + oldLines.size).map { it.trimEnd() } != oldLines.map { it.text.trimEnd() }) return null
    if (afterLines.subList(afterAt, afterAt + newLines.size).map { it.trimEnd() } != newLines.map { it.text.trimEnd() }) return null
  }
  // The line offsets are the 0-based indexes of each slice's first line in its file.
  return NarrationInput(
    before = beforeLines.subList(beforeStart, beforeEnd).joinToString(""),
    after = afterLines.subList(afterStart, afterEnd).joinToString(""),
    beforeLineOffset = beforeStart,
    afterLineOffset = afterStart,
    isFromFileContent = true,
    // The chunks' own line ranges are the visible lines.
    visibleBeforeLines = chunks.map { (startIndex(it.oldStart) + 1)..(startIndex(it.oldStart) + it.oldLength) },
    visibleAfterLines = chunks.map { (startIndex(it.newStart) + 1)..(startIndex(it.newStart) + it.newLength) },
  )
}
