package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.computeLineNumbers
import com.android.tools.idea.studiobot.stripContextIfInsertedImportsOnly
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import java.nio.file.Path
import java.nio.file.Paths
import org.jetbrains.annotations.VisibleForTesting

/** Maximum number of source lines shown in a target code preview. */
private const val MAX_CODE_PREVIEW_LINES = 12

/** Deterministic order for Content Pane hunks within a single file. */
private val HUNK_FILE_ORDER =
  compareBy<ChangeReviewData.ThemeSnippetCodeElement> { it.chunk.newStart }
    .thenBy { it.chunk.oldStart }

/**
 * Group content elements into subgroups of text followed by code.
 *
 * Rules: a text element that follows code closes the current subgroup and starts a new one;
 * consecutive text elements stay in the same subgroup; code elements accumulate into the current
 * subgroup. Suggestions are not part of any subgroup.
 */
fun List<ContentPaneModel>.groupBySubgroup(): List<ReviewSubgroup> {
  if (isEmpty()) return emptyList()
  val subgroups = mutableListOf<ReviewSubgroup>()
  var currentTextElements = mutableListOf<ContentPaneModel>()
  var currentCodeElements = mutableListOf<ContentPaneModel>()

  for (element in this) {
    when (element) {
      is ContentPaneModel.Text -> {
        // Fresh lists are created rather than cleared because the old ones are now owned by the
        // added subgroup. Code that comes before any text forms a subgroup with no text.
        if (currentCodeElements.isNotEmpty()) {
          // Text after code is a new subtitle.
          subgroups.add(ReviewSubgroup(currentTextElements, currentCodeElements))
          currentTextElements = mutableListOf()
          currentCodeElements = mutableListOf()
        }
        // Consecutive Text elements also fall here and accumulate into currentTextElements.
        currentTextElements.add(element)
      }
      is ContentPaneModel.Code -> {
        currentCodeElements.add(element)
      }
      is ContentPaneModel.Suggestion -> {
        // Suggestions are not grouped.
      }
    }
  }

  // Flushes the last subgroup. A list holding only suggestions yields no subgroups.
  if (currentTextElements.isNotEmpty() || currentCodeElements.isNotEmpty()) {
    subgroups.add(ReviewSubgroup(currentTextElements, currentCodeElements))
  }

  return subgroups
}

/**
 * Builds one card segment per code hunk in each subgroup, and at least one segment per subgroup.
 *
 * All segments of a subgroup share its card key (the subgroup's first element id). The first
 * segment carries the subgroup's text elements and is keyed `card_<card key>`; each continuation
 * segment is keyed `hunk_<code element id>`.
 */
internal fun List<ReviewSubgroup>.toCardSegments(): List<ReviewCardSegment> =
  flatMap { subgroup ->
    val cardKey = subgroup.elementIds.firstOrNull() ?: ""
    val codeElements = subgroup.codeElements
    // At least one segment, so a text-only subgroup still renders a card.
    val segmentCount = maxOf(1, codeElements.size)
    (0 until segmentCount).map { index ->
      val isFirst = index == 0
      ReviewCardSegment(
        cardKey = cardKey,
        key =
          if (isFirst) {
            "card_$cardKey"
          } else {
            "hunk_${codeElements[index].id}"
          },
        textElements = if (isFirst) subgroup.textElements else emptyList(),
        codeElement = codeElements.getOrNull(index),
        isFirstInCard = isFirst,
        isLastInCard = index == segmentCount - 1,
      )
    }
  }

/**
 * Index of the segment that renders [itemId], or -1 if not found. A text element matches its own
 * segment; a code element id matches the segment whose code element lists it in its chunk ids.
 */
internal fun List<ReviewCardSegment>.indexOfScrollTarget(itemId: String): Int =
  indexOfFirst { segment ->
    segment.textElements.any { it.id == itemId } ||
      segment.codeElement?.chunkIds?.contains(itemId) == true
  }

/** Key identifying identical diff chunks of the same file. */
private val ChangeReviewData.ThemeSnippetCodeElement.diffChunkKey: DiffChunkKey
  get() = DiffChunkKey(path, chunk)

/**
 * Indexes diff chunks that occur more than once across the themes of this review. Every occurrence
 * after the first is mapped to its original occurrence.
 */
fun ChangeReviewData.buildDiffRepeatIndex(): DiffRepeatIndex {
  val originals = HashMap<DiffChunkKey, PriorDiffOccurrence>()
  val occurrences = LinkedHashMap<DiffChunkKey, MutableList<String>>()
  val priorOccurrences = HashMap<String, PriorDiffOccurrence>()
  for (theme in themes) {
    for (element in theme.snippetElements) {
      if (element is ChangeReviewData.ThemeSnippetCodeElement) {
        val key = element.diffChunkKey
        val original = originals[key]
        if (original == null) {
          // Themes and elements are scanned in order, so the earliest occurrence becomes the
          // original for all later identical chunks.
          originals[key] = PriorDiffOccurrence(theme.id, theme.title, element.id)
        } else {
          priorOccurrences[element.id] = original
        }
        // All ids are recorded, including the first; keys seen only once are filtered out below.
        occurrences.getOrPut(key) { mutableListOf() }.add(element.id)
      }
    }
  }
  // Without repeats the occurrence and theme index maps are not built.
  if (priorOccurrences.isEmpty()) return DiffRepeatIndex.EMPTY
  return DiffRepeatIndex(
    priorOccurrences,
    occurrences.filterValues { it.size > 1 },
    themes.withIndex().associate { (index, theme) -> theme.id to index },
  )
}

/**
 * Splits snippet elements into runs: every text element is its own run, and contiguous code
 * elements sharing a path (and file change) form code runs, sorted by [HUNK_FILE_ORDER].
 */
@VisibleForTesting
internal fun List<ChangeReviewData.ThemeSnippetElement>.partitionContiguousRuns(
  isRepeat: (ChangeReviewData.ThemeSnippetCodeElement) -> Boolean = { false }
): List<ThemeSnippetRun> {
  if (isEmpty()) return emptyList()
  return buildList {
    var index = 0
    while (index < this@partitionContiguousRuns.size) {
      when (val element = this@partitionContiguousRuns[index]) {
        is ChangeReviewData.ThemeSnippetTextElement -> {
          add(ThemeSnippetRun.Text(element))
          index++
        }
        is ChangeReviewData.ThemeSnippetCodeElement -> {
          var end = index + 1
          while (end < this@partitionContiguousRuns.size) {
            // A run breaks on a text element or a different path. Differing file changes break it
            // only when both are set, so a null file change joins its neighbours.
            val next = this@partitionContiguousRuns[end] as? ChangeReviewData.ThemeSnippetCodeElement
            if (next == null ||
              next.path != element.path ||
              (element.fileChange != null && next.fileChange != null &&
                next.fileChange != element.fileChange)
            ) {
              break
            }
            end++
          }
          // Fresh code comes first; repeated code follows as a separate run.
          this@partitionContiguousRuns
            .subList(index, end)
            .filterIsInstance<ChangeReviewData.ThemeSnippetCodeElement>()
            .partition(isRepeat)
            .let { (repeats, fresh) ->
              listOf(fresh to false, repeats to true)
                .forEach { (elements, repeat) ->
                  if (elements.isNotEmpty()) {
                    add(ThemeSnippetRun.CodeRun(elements.sortedWith(HUNK_FILE_ORDER), repeat))
                  }
                }
            }
          index = end
        }
      }
    }
  }
}

/**
 * Convert a [ChangeReviewData.Theme] to a [NavigationPaneModel.GroupEntry] with one code item per
 * code run.
 *
 * Consecutive code runs for the same file are flagged as one same-file group. Repeated runs carry
 * their prior occurrence, and their items count no added or deleted lines.
 *
 * @param fileChanges Pre-collected file changes for [CodeEntry.fileChange] resolution
 */
fun ChangeReviewData.Theme.toNavigationGroup(
  fileChanges: List<FileChange> = emptyList(),
  repeatIndex: DiffRepeatIndex = DiffRepeatIndex.EMPTY,
): NavigationPaneModel.GroupEntry {
  // Text runs are dropped. A fresh/repeat split of one block gives two adjacent runs with the same
  // path, which then form a same-file group.
  val runs = snippetElements.partitionContiguousRuns(repeatIndex::isRepeat)
    .filterIsInstance<ThemeSnippetRun.CodeRun>()
  val items = buildList {
    val changesByPath = fileChanges.associateBy { it.path }
    // Consecutive runs for the same file form one same-file group.
    var index = 0
    while (index < runs.size) {
      val first = runs[index]
      var end = index + 1
      while (
        end < runs.size &&
          runs[end].elements.first().path == first.elements.first().path
      ) {
        end++
      }
      val fileRuns = runs.subList(index, end)
      fileRuns.forEachIndexed { position, run ->
        add(
          run.elements.toNavigationItem(
            fileChangeMap = changesByPath,
            isSameFileAsPrevious = position > 0,
            isFirstOfSameFile = fileRuns.size > 1 && position == 0,
            priorOccurrence = if (run.isRepeat) repeatIndex.priorOccurrenceOf(run.elements) else null,
          )
        )
      }
      index = end
    }
  }
  return NavigationPaneModel.GroupEntry(id = id, title = title, codeItems = items, importance = importance)
}

/**
 * Recompute [NavigationPaneModel.CodeEntry.isSameFileAsPrevious] and its companion
 * [NavigationPaneModel.CodeEntry.isFirstOfSameFile] over a flattened, ordered list of entries.
 *
 * Consecutive entries with the same file key form a run. In a run of several entries the first is
 * marked as first of its file and the others as same file as the previous; a lone entry has both
 * flags cleared. Entries whose flags are already correct are kept as they are.
 */
fun List<NavigationPaneModel.CodeEntry>.renormalizeSameFileRuns(): List<NavigationPaneModel.CodeEntry> {
  if (isEmpty()) return emptyList()
  return buildList {
    val items = this@renormalizeSameFileRuns
    var index = 0
    while (index < items.size) {
      val leader = items[index]
      var end = index + 1
      // Entries without a file path are grouped by display name.
      while (end < items.size && items[end].fileKey == leader.fileKey) end++

      val groupSize = end - index
      if (groupSize > 1) {
        for (member in index until end) {
          val entry = items[member]
          val isFollower = member > index
          val isLeader = member == index
          add(
            if (entry.isSameFileAsPrevious == isFollower && entry.isFirstOfSameFile == isLeader) {
              entry
            } else {
              entry.copy(isSameFileAsPrevious = isFollower, isFirstOfSameFile = isLeader)
            }
          )
        }
      } else {
        add(
          if (leader.isSameFileAsPrevious || leader.isFirstOfSameFile) {
            leader.copy(isSameFileAsPrevious = false, isFirstOfSameFile = false)
          } else {
            leader
          }
        )
      }
      index = end
    }
  }
}

/**
 * A null file path falls back to the display name, so two entries with no path and the same name
 * count as the same file.
 */
private val NavigationPaneModel.CodeEntry.fileKey: String
  get() = filePath ?: displayName

/**
 * Convert a [ChangeReviewData.Theme] to [ContentPaneModel] items.
 *
 * Uses [partitionContiguousRuns]: each text run becomes a [ContentPaneModel.Text], and each code
 * run becomes one [ContentPaneModel.Code] with all of its chunks merged, in [HUNK_FILE_ORDER].
 * Run boundaries follow the input ordering.
 */
fun ChangeReviewData.Theme.toContentPaneElements(
  reviewedItemIds: Set<String>,
  fileChanges: List<FileChange> = emptyList(),
  repeatIndex: DiffRepeatIndex = DiffRepeatIndex.EMPTY,
): List<ContentPaneModel> {
  val changesByPath = fileChanges.associateBy { it.path }
  return snippetElements.partitionContiguousRuns(repeatIndex::isRepeat).map { run ->
    when (run) {
      is ThemeSnippetRun.Text -> run.element.toReviewSnippetElement()
      is ThemeSnippetRun.CodeRun ->
        run.elements.toMergedCodeElement(
          reviewedItemIds = reviewedItemIds,
          fileChangeMap = changesByPath,
          priorOccurrence = if (run.isRepeat) repeatIndex.priorOccurrenceOf(run.elements) else null,
        )
    }
  }
}

/**
 * Converts this [ChangeReviewData.SuggestionElement] into a UI model used for rendering.
 *
 * When the suggestion replies to one of [existingRemoteThreads], that thread's location is used for
 * the code preview, and as the only location when the suggestion has no locations of its own.
 *
 * [SuggestionModel.targetCodePreview] is derived only when [fileChanges] is non-empty.
 */
fun ChangeReviewData.SuggestionElement.toSuggestionModel(
  fileChanges: List<FileChange> = emptyList(),
  existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
  project: Project? = null,
  remoteTarget: RemoteReviewTarget? = null,
): SuggestionModel {
  val replyThread = replyToThreadId
    ?.takeIf { it.isNotBlank() }
    ?.let { threadId -> existingRemoteThreads.firstOrNull { it.id == threadId } }
  val replyLocation = replyThread
    ?.takeIf { it.filePath.isNotBlank() }
    ?.let { thread ->
      val rawStart = (thread.startLine ?: thread.line)?.takeIf { it > 0 }
      val rawEnd = (thread.line ?: thread.startLine)?.takeIf { it > 0 }
      val lineRange = if (rawStart != null && rawEnd != null && rawStart > rawEnd) {
        rawEnd to rawStart
      } else {
        rawStart to rawEnd
      }
      ChangeReviewData.CodeLocation(
        filePath = thread.filePath,
        startLine = lineRange.first,
        endLine = lineRange.second,
      )
    }

  // A reply is anchored to its remote parent thread's location, which takes precedence over the
  // suggestion's own locations.
  val effectiveLocation =
    replyLocation
      ?: locations.firstOrNull { it.filePath.isNotBlank() }
      ?: locations.firstOrNull()
  val effectiveSuggestionLocations =
    when {
      // The suggestion's own locations stay in the model even when the preview is anchored to the
      // reply thread.
      locations.isNotEmpty() -> locations
      replyLocation != null -> listOf(replyLocation)
      else -> emptyList()
    }
  // The thread's diff side applies only when the thread also supplied the location; otherwise
  // previews read the new side.
  val effectiveDiffSide = if (replyLocation != null && replyThread != null) replyThread.side else DiffSide.NEW

  // Extract a target code preview if file content is available.
  val targetCodePreview =
    if (effectiveLocation != null && fileChanges.isNotEmpty()) {
      extractTargetCodePreview(
        fileChanges = fileChanges,
        filePath = effectiveLocation.filePath,
        startLine = effectiveLocation.startLine,
        endLine = effectiveLocation.endLine,
        side = effectiveDiffSide,
        project = project,
        remoteTarget = remoteTarget,
      )
    } else null

  return SuggestionModel(
    id = id,
    summary = summary,
    fixPrompt = fixPrompt,
    description = description,
    importance = importance,
    locations = effectiveSuggestionLocations,
    reviewComment = reviewComment,
    replyToThreadId = replyToThreadId,
    targetCodePreview = targetCodePreview,
  )
}

/**
 * Extracts a small code preview for a suggestion's target lines.
 *
 * The preview is capped to [MAX_CODE_PREVIEW_LINES] lines and prefixed with line numbers; a
 * trailing "..." marks a truncated preview.
 */
fun extractTargetCodePreview(
  fileChanges: List<FileChange>,
  filePath: String,
  startLine: Int?,
  endLine: Int?,
  side: DiffSide = DiffSide.NEW,
  project: Project? = null,
  remoteTarget: RemoteReviewTarget? = null,
): String? {
  if (filePath.isBlank()) return null
  val normalizedStart = startLine ?: endLine ?: return null
  val normalizedEnd = endLine ?: normalizedStart
  val actualStart = minOf(normalizedStart, normalizedEnd).coerceAtLeast(1)
  val actualEnd = maxOf(normalizedStart, normalizedEnd).coerceAtLeast(actualStart)
  val fileChange =
    ChangeReviewFileResolver.findMatchingFileChange(
      project = project,
      fileChanges = fileChanges,
      rawPath = filePath,
      remoteTarget = remoteTarget,
    ) ?: return null
  val sourceText =
    when (side) {
      // The new side falls back to the before text when there is no new content, and a deleted
      // file always shows its before text.
      DiffSide.NEW ->
        if (!fileChange.isDeletion) fileChange.newContent ?: fileChange.diffInfo.before
        else fileChange.diffInfo.before
      // The old side uses new content only when it is non-empty, so an added file with empty new
      // content gives no preview.
      DiffSide.OLD -> fileChange.diffInfo.before ?: fileChange.newContent?.takeIf { it.isNotEmpty() }
    } ?: return null
  val sourceLines = sourceText.lineSequence().drop(actualStart - 1).take(MAX_CODE_PREVIEW_LINES + 1).toList()
  // A start line past the end of the file yields no preview rather than an empty one.
  if (sourceLines.isEmpty()) return null
  val previewLines =
    sourceLines
      .take(minOf(actualEnd - actualStart + 1, MAX_CODE_PREVIEW_LINES))
      .mapIndexed { index, line -> "${actualStart + index} | $line" }
  val hasMoreLines = (actualEnd - actualStart + 1) > MAX_CODE_PREVIEW_LINES && sourceLines.size > MAX_CODE_PREVIEW_LINES
  return buildString {
    append(previewLines.joinToString("\n"))
    if (hasMoreLines) append("\n...")
  }
}

/**
 * Resolves the navigation target for a group of code locations, along with a readable label for
 * card buttons. Returns null when no location has a non-blank file path.
 */
fun getNavigationLocation(locations: List<ChangeReviewData.CodeLocation>): NavigationLocation? {
  val normalizedLocations = locations.distinctNonBlank()
  if (normalizedLocations.isEmpty()) return null

  val filePaths = normalizedLocations.map { it.filePath }.distinct()
  val first = normalizedLocations.first()
  val firstFilePath = first.filePath
  // Line range and target come from the first location only, even when several are given.
  val (startLine, endLine) = first.normalizedLineRange()

  val target = first.toNavigationTarget()

  // A file label is given only when every location is in the same file; otherwise the multi-file
  // text is used and there is no detail.
  val fileLabel =
    if (filePaths.size == 1) {
      // PathUtil extracts the filename from any path format (absolute, relative, or filename-only).
      // Fall back to the raw path when the extracted name is empty (e.g. path ends with "/").
      PathUtil.getFileName(firstFilePath).ifEmpty { firstFilePath }
    } else {
      null
    }
  val label =
    fileLabel
      ?: ChangeReviewBundle.message("change.review.suggestions.location.multi.file.fixes")
  val detail =
    when {
      fileLabel == null -> null
      // Several locations in one file are shown as file-level fixes, not as a line range.
      normalizedLocations.size > 1 -> ChangeReviewBundle.message("change.review.suggestions.location.file.level.fixes")
      startLine != null && endLine != null -> {
        if (startLine == endLine) {
          ChangeReviewBundle.message("change.review.suggestions.location.line", startLine)
        } else {
          ChangeReviewBundle.message("change.review.suggestions.location.line.range", startLine, endLine)
        }
      }
      else -> null
    }

  return NavigationLocation(
    label = label,
    target = target,
    filePaths = filePaths,
    fileLabel = fileLabel,
    detail = detail,
  )
}

fun List<ChangeReviewData.CodeLocation>.distinctNonBlank(): List<ChangeReviewData.CodeLocation> {
  return filter { it.filePath.isNotBlank() }.distinct()
}

fun ChangeReviewData.CodeLocation.normalizedLineRange(): Pair<Int?, Int?> {
  return when {
    startLine != null && endLine != null -> {
      // An inverted range is swapped, so start 8, end 2 gives (2, 8).
      if (startLine <= endLine) startLine to endLine else endLine to startLine
    }
    // A single known line stands for both ends. With neither set, the pair is (null, null).
    startLine != null -> startLine to startLine
    else -> endLine to endLine
  }
}

fun ChangeReviewData.CodeLocation.toNavigationTarget(displayPath: String = filePath): String {
  val (normalizedStart, normalizedEnd) = normalizedLineRange()
  return when {
    normalizedStart != null && normalizedEnd != null -> {
      // Gives "Foo.kt#L4" for one line and "Foo.kt#L4-L9" for a range; with no line the bare path
      // is returned.
      if (normalizedStart == normalizedEnd) "$displayPath#L$normalizedStart"
      else "$displayPath#L$normalizedStart-L$normalizedEnd"
    }
    else -> displayPath
  }
}

/**
 * Merges a run of code elements into a single [ContentPaneModel.Code] item.
 *
 * @param fileChangeMap Map from file path to [FileChange], used when no element carries its own
 */
private fun List<ChangeReviewData.ThemeSnippetCodeElement>.toMergedCodeElement(
  reviewedItemIds: Set<String>,
  fileChangeMap: Map<Path, FileChange>,
  priorOccurrence: PriorDiffOccurrence?,
): ContentPaneModel.Code {
  // Callers pass only non-empty runs; first() and maxBy would throw on an empty list.
  val first = first()
  val fileName = PathUtil.getFileName(first.path)
  // A file change carried by an element wins over the path map. A path that Paths.get rejects
  // leaves the file change null instead of throwing.
  val fileChange = mapNotNull { it.fileChange }.firstOrNull()
    ?: runCatching { Paths.get(first.path) }.getOrNull()?.let { fileChangeMap[it] }
  val chunkIds = map { it.id }
  // Badge importance reflects the highest element in merged group
  val maxElement = maxBy { it.importance }
  // Each chunk can expand to several once context is stripped, so the chunks are flattened.
  val allChunks = flatMap { it.chunk.stripContextIfInsertedImportsOnly() }
  return ContentPaneModel.Code(
    id = first.id,
    fileName = fileName,
    filePath = first.path,
    diffChunk = allChunks.joinToString("\n") { it.toUnifiedString() },
    startLine = first.startLine ?: 1,
    isReviewed = chunkIds.all { it in reviewedItemIds },
    rawChunks = allChunks,
    importance = maxElement.importance,
    fileChange = fileChange,
    chunkIds = chunkIds,
    priorOccurrence = priorOccurrence,
  )
}

/** Map a [ChangeReviewData.ThemeSnippetTextElement] to a [ContentPaneModel.Text]. */
internal fun ChangeReviewData.ThemeSnippetTextElement.toReviewSnippetElement(): ContentPaneModel.Text {
  return ContentPaneModel.Text(id = id, markdown = text)
}

/**
 * Maps a run of [ChangeReviewData.ThemeSnippetCodeElement]s
 * to a [NavigationPaneModel.CodeEntry] for the navigation pane.
 *
 * The first code element provides the representative filename, file path, chunk ID, and
 * start line. The file change (if available) provides the new-file and deletion flags.
 *
 * [chunkIds] is set to all code element IDs in this run.
 */
internal fun List<ChangeReviewData.ThemeSnippetCodeElement>.toNavigationItem(
  fileChangeMap: Map<Path, FileChange> = emptyMap(),
  isSameFileAsPrevious: Boolean = false,
  isFirstOfSameFile: Boolean = false,
  priorOccurrence: PriorDiffOccurrence? = null,
): NavigationPaneModel.CodeEntry {
  val first = first()
  val fileName = PathUtil.getFileName(first.path)
  val fileChange = mapNotNull { it.fileChange }.firstOrNull()
    ?: runCatching { Paths.get(first.path) }.getOrNull()?.let { fileChangeMap[it] }
  val isNewFile = fileChange?.isNewFile ?: false
  val isDeleted = fileChange?.isDeletion ?: false
  val isRepeat = priorOccurrence != null
  // Repeats report no added or deleted lines.
  val addedLines = if (isRepeat) 0 else sumOf { elt -> elt.chunk.lines.count { it.type == LineType.ADDED } }
  val deletedLines = if (isRepeat) 0 else sumOf { elt -> elt.chunk.lines.count { it.type == LineType.REMOVED } }
  val chunkIds = map { it.id }

  return NavigationPaneModel.CodeEntry(
    id = first.id,
    displayName = fileName,
    filePath = first.path,
    startLine = first.startLine,
    isNewFile = isNewFile,
    isDeletion = isDeleted,
    addedLines = addedLines,
    deletedLines = deletedLines,
    isSameFileAsPrevious = isSameFileAsPrevious,
    isFirstOfSameFile = isFirstOfSameFile,
    chunkIds = chunkIds,
    priorOccurrence = priorOccurrence,
  )
}

/**
 * The start line of a code element's chunk.
 *
 * If the chunk adds lines, this is the new-side number of its first added line; otherwise the
 * old-side number of its first removed line. When that number is missing or not positive, the
 * first line number of the chunk's non-empty side, or the chunk header's start, is used.
 */
private val ChangeReviewData.ThemeSnippetCodeElement.startLine: Int?
  get() {
    val lineNumbers = chunk.computeLineNumbers()
    // The new side is used whenever the chunk adds any line, even if a removed line comes first.
    val useNewSide = chunk.lines.any { it.type == LineType.ADDED }
    val targetType = if (useNewSide) LineType.ADDED else LineType.REMOVED
    val targetIndex = chunk.lines.indexOfFirst { it.type == targetType }
    if (targetIndex >= 0) {
      val firstLine =
        if (useNewSide) lineNumbers[targetIndex].newLine else lineNumbers[targetIndex].oldLine
      if (firstLine != null && firstLine > 0) return firstLine
    }

    return when {
      // Within a side with lines, a non-positive start gives null instead of trying the next
      // branch.
      chunk.newLength > 0 -> (lineNumbers.firstOrNull()?.newLine ?: chunk.newStart).takeIf { it > 0 }
      chunk.oldLength > 0 -> (lineNumbers.firstOrNull()?.oldLine ?: chunk.oldStart).takeIf { it > 0 }
      // An empty chunk on both sides still returns its header start when positive, preferring the
      // old side.
      chunk.oldStart > 0 -> chunk.oldStart
      chunk.newStart > 0 -> chunk.newStart
      else -> null
    }
  }

/** Apply a transform to a content pane model's comment thread list. */
private fun ContentPaneModel.updateThreads(
  transform: (List<CommentThread>) -> List<CommentThread>
): ContentPaneModel = when (this) {
  is ContentPaneModel.Text -> copy(commentThreads = transform(commentThreads))
  is ContentPaneModel.Suggestion -> copy(commentThreads = transform(commentThreads))
  is ContentPaneModel.Code -> copy(commentThreads = transform(commentThreads))
}

/** Returns a copy of [ContentPaneModel] with [thread] appended to its thread list. */
fun ContentPaneModel.withCommentThread(thread: CommentThread): ContentPaneModel =
  updateThreads { it + thread }

/** Returns a copy of this item with [comment] appended to the thread identified by [threadId]. */
fun ContentPaneModel.withAddedComment(
  threadId: String,
  comment: ReviewComment,
): ContentPaneModel =
  updateThreads { threads -> threads.map { thread -> if (thread.id == threadId) thread.copy(comments = thread.comments + comment) else thread } }

/** Returns a copy of this item with the thread identified by [threadId] set to [status]. */
fun ContentPaneModel.withThreadStatus(
  threadId: String,
  status: CommentThreadStatus,
): ContentPaneModel =
  updateThreads { threads -> threads.map { thread -> if (thread.id == threadId) thread.copy(status = status) else thread } }
