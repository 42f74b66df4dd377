package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.FileLineRange
import com.android.tools.idea.studiobot.util.narration.MoveDiff
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import com.android.tools.diff.DiffLine
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.computeLineNumbers
import com.android.tools.idea.studiobot.util.narration.ChangeSide
import com.android.tools.idea.studiobot.util.narration.ChangedFileInput
import com.android.tools.idea.studiobot.util.narration.CrossChangeLinker
import com.android.tools.idea.studiobot.util.narration.DiffNarrator
import com.android.tools.idea.studiobot.util.narration.LineAlignment
import com.android.tools.idea.studiobot.util.narration.equalsIgnoreWhitespace
import com.android.tools.idea.studiobot.util.narration.hasWhitespaceOnlyEdits
import com.intellij.openapi.diagnostic.Logger
import java.nio.file.Paths
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.coroutines.currentCoroutineContext
import org.jetbrains.annotations.VisibleForTesting

/**
 * Per-card diff narrations, whitespace analyses, narration playback and cross-change links for the
 * change review, together with the lazy index that resolves a file range back to a card.
 */
internal class ChangeReviewNarrationController(
    private val state: ChangeReviewState,
    private val scope: CoroutineScope,
    val isEnabled: Boolean,
    private val computeDispatcher: CoroutineDispatcher = Dispatchers.Default,
    /**
     * Used when computing card narrations and to name cross-change subjects. Null leaves every
     * cross-change link unnamed.
     */
    private val labeler: NarrationLabeler? = null,
    private val repeatIndexOf: (ChangeReviewData) -> DiffRepeatIndex = ChangeReviewData::buildDiffRepeatIndex,
    /**
     * Whether whitespace is ignored for a card that has no entry in [ignoreWhitespaceOverrides].
     * A per-card override simply flips this default.
     */
    val defaultIgnoreWhitespace: Boolean = false,
) : Disposable {

  companion object {
    private val LOG = logger<ChangeReviewNarrationController>()
  }

  /**
   * Guards nextCardVersion, cardGenerations and both job maps. It also orders the flow updates
   * that depend on them.
   */
  private val stateLock = Any()

  /** A monotonic per-card narration generation stamp for stale compute rejection. */
  private var nextCardVersion = 0L

  private class CardGeneration(val diffChunk: String, val version: Long)

  /** The latest card's diff stamp and generation. */
  private val cardGenerations = HashMap<GroupAndElementId, CardGeneration>()

  /** In-flight whitespace jobs; cancelled wholesale in [dispose]. */
  private val whitespaceJobs = HashMap<GroupAndElementId, Job>()

  /** In-flight narration jobs keyed by (card, whitespace mode); same lifetime as [whitespaceJobs]. */
  private val narrationJobs = HashMap<NarrationKey, Job>()

  /** The per-card diff narrations, keyed by (card, whitespace mode). */
  private val _narrations = MutableStateFlow<Map<NarrationKey, CardNarrationState>>(emptyMap())
  val narrations: StateFlow<Map<NarrationKey, CardNarrationState>> = _narrations.asStateFlow()

  /** Per-card overrides of the `ignoreWhitespace` preference, keyed by id. */
  private val _ignoreWhitespaceOverrides = MutableStateFlow<Map<GroupAndElementId, Boolean>>(emptyMap())
  val ignoreWhitespaceOverrides: StateFlow<Map<GroupAndElementId, Boolean>> = _ignoreWhitespaceOverrides.asStateFlow()

  /**
   * Per-card whitespace-only analysis of the diff. A `null` value is an in-flight marker; a
   * [WhitespaceDiffAnalysis] value means the diff was analyzed.
   */
  private val _whitespaceAnalyses = MutableStateFlow<Map<GroupAndElementId, WhitespaceDiffAnalysis?>>(emptyMap())
  internal val whitespaceAnalyses: StateFlow<Map<GroupAndElementId, WhitespaceDiffAnalysis?>> =
    _whitespaceAnalyses.asStateFlow()

  /** The current narration playback, or null when not playing. */
  private val _playback = MutableStateFlow<NarrationPlayback?>(null)
  val playback: StateFlow<NarrationPlayback?> = _playback.asStateFlow()

  /** Cross-change links across the change, computed off the EDT (empty when disabled). */
  private val _crossLinks = MutableStateFlow<List<CrossChangeLink>>(emptyList())
  val crossLinks: StateFlow<List<CrossChangeLink>> = _crossLinks.asStateFlow()

  /** Display names for the computed cross-change links. Empty when [labeler] is null. */
  private val _crossLinkSubjects = MutableStateFlow<Map<CrossChangeLink, NarrationSubject>>(emptyMap())
  val crossLinkSubjects: StateFlow<Map<CrossChangeLink, NarrationSubject>> = _crossLinkSubjects.asStateFlow()

  /** The prior-to-current diff behind each linked block row, computed alongside the links. */
  private val _crossLinkDiffs = MutableStateFlow<Map<CrossChangeLink, MoveDiff>>(emptyMap())
  val crossLinkDiffs: StateFlow<Map<CrossChangeLink, MoveDiff>> = _crossLinkDiffs.asStateFlow()

  private val crossLinksRequested = AtomicBoolean(false)

  /**
   * The current `(file, range) -> card` index. The cache key is the data snapshot itself, compared
   * by reference: when the data changes the lookup is rebuilt rather than patched.
   */
  private val cardLookup = AtomicReference<CardLookup?>(null)

  /**
   * Returns the narration for [key] in the given whitespace mode, or null if there is none. With a
   * [diffChunk], a ready narration computed from a different diff is treated as missing.
   */
  fun narrationFor(
    key: GroupAndElementId,
    ignoreWhitespace: Boolean,
    narrations: Map<NarrationKey, CardNarrationState> = _narrations.value,
    diffChunk: String? = null,
  ): CardNarrationState? {
    val cardState = narrations[NarrationKey(key, ignoreWhitespace)] ?: return null
    // Only a Ready narration is checked against the diff. Loading and Unavailable are returned
    // whatever the chunk.
    if (diffChunk != null && cardState is CardNarrationState.Ready && cardState.sourceDiffChunk != diffChunk) return null
    return cardState
  }

  /** The effective `ignoreWhitespace` preference of [key]: its override, else [defaultIgnoreWhitespace]. */
  fun isIgnoreWhitespace(
    key: GroupAndElementId,
    overrides: Map<GroupAndElementId, Boolean> = _ignoreWhitespaceOverrides.value,
  ): Boolean = overrides[key] ?: defaultIgnoreWhitespace

  /**
   * Flips [key]'s effective `ignoreWhitespace` preference, stops its playback and requests the
   * narration for the new mode.
   */
  fun toggleIgnoreWhitespace(key: GroupAndElementId, element: ContentPaneModel.Code) {
    val newValue = !isIgnoreWhitespace(key)
    // The override is always written, even when it matches defaultIgnoreWhitespace.
    _ignoreWhitespaceOverrides.update { it + (key to newValue) }
    // Playback is tied to the narration of the previous mode.
    if (_playback.value?.key == key) {
      stop()
    }
    requestNarration(key, element, newValue)
  }

  /**
   * Samples whether [key]'s code chunk has changed since the last request. On a real change (not
   * the first request), invalidates the card's narrations and whitespace analysis, cancels its
   * in-flight jobs, and clears its playback. Returns the card's current generation. Must be called
   * under [stateLock].
   */
  private fun syncCardDiffLocked(key: GroupAndElementId, diffChunk: String): Long {
    val existing = cardGenerations[key]
    if (existing != null && existing.diffChunk == diffChunk) return existing.version
    // The counter is shared by all cards, so a version is never reused. A job from an older diff
    // can never match a later generation by accident.
    val nextVersion = ++nextCardVersion
    cardGenerations[key] = CardGeneration(diffChunk, nextVersion)
    // The first request for a card has nothing cached to invalidate.
    if (existing == null) return nextVersion
    whitespaceJobs.remove(key)?.cancel()
    // Both whitespace modes are narrated from the same chunk, so both are invalidated together.
    narrationJobs.remove(NarrationKey(key, ignoreWhitespace = false))?.cancel()
    narrationJobs.remove(NarrationKey(key, ignoreWhitespace = true))?.cancel()
    _whitespaceAnalyses.update { it - key }
    _narrations.update { it - NarrationKey(key, ignoreWhitespace = false) - NarrationKey(key, ignoreWhitespace = true) }
    // Playback steps index into the narration that was just removed.
    if (_playback.value?.key == key) _playback.value = null
    return nextVersion
  }

  /** Analyzes a single code element for whitespace-only differences off the EDT. */
  internal fun requestWhitespaceAnalysis(key: GroupAndElementId, element: ContentPaneModel.Code) {
    synchronized(stateLock) {
      val version = syncCardDiffLocked(key, element.diffChunk)
      // A present key, even with the null in-flight marker, means analysis is running or done,
      // which prevents duplicate launches.
      if (key !in _whitespaceAnalyses.value) {
        _whitespaceAnalyses.update { it + (key to null) }

        val job = scope.launch(computeDispatcher) {
          try {
            val analysis: WhitespaceDiffAnalysis = try {
              analyzeWhitespaceDifferences(element)
            }
            catch (e: CancellationException) {
              // Cancellation must propagate rather than fall into the fallback analysis below.
              throw e
            }
            catch (e: Exception) {
              // ControlFlowException is rethrown instead of logged, as the IntelliJ platform
              // requires.
              if (e is ControlFlowException) throw e
              LOG.warn("Failed to analyze whitespace differences for ${element.filePath}", e)
              // Without the analysis the card gets no pure-whitespace indicator.
              WhitespaceDiffAnalysis(false, element.diffChunk, element.diffChunk)
            }
            synchronized(stateLock) {
              // The card's diff changed while this ran, so the result describes an outdated chunk
              // and is dropped.
              if (cardGenerations[key]?.version != version) return@launch
              _whitespaceAnalyses.update { it + (key to analysis) }
            }
          }
          finally {
            synchronized(stateLock) {
              // Cleanup runs only while the card is still on this job's generation. Once the diff
              // has changed, the map entry and marker belong to a newer request and must not be
              // removed here.
              if (cardGenerations[key]?.version == version) {
                whitespaceJobs.remove(key)
                // Only the in-flight (null) marker, tagged to this job's version, is the analysis's
                // own; a published value or a newer generation's marker must survive.
                _whitespaceAnalyses.update { if (key in it && it[key] == null) it - key else it }
              }
            }
          }
        }
        // The job's finally needs stateLock, which is held here, so a job started on another
        // thread cannot have finished yet. A job that is not active was cancelled before its body
        // ran.
        if (job.isActive) {
          whitespaceJobs[key] = job
        }
        else if (job.isCancelled) {
          // Lost a cancel-on-start race with dispose; its finally will never run.
          _whitespaceAnalyses.update { if (key in it && it[key] == null) it - key else it }
        }
      }
    }
  }

  /** Recomputes the diff of [chunks] ignoring whitespace, on the compute dispatcher. */
  internal suspend fun recomputeDiffIgnoringWhitespace(chunks: List<DiffChunk>): String =
    withContext(computeDispatcher) { recomputeChunksDiff(chunks) }

  /**
   * Requests a per-card narration for one (card, whitespace mode) off the EDT, populating
   * [narrations] keyed by [NarrationKey]. Idempotent: no-op if an entry already exists for that
   * key. The whitespace halves are independent entries, requested independently.
   *
   * No-op when [isEnabled] is false or when the element already has a placed prior version.
   */
  fun requestNarration(key: GroupAndElementId, element: ContentPaneModel.Code, ignoreWhitespace: Boolean = isIgnoreWhitespace(key)) {
    if (!isEnabled || element.priorOccurrence != null) return
    val narrationKey = NarrationKey(key, ignoreWhitespace)
    synchronized(stateLock) {
      val version = syncCardDiffLocked(key, element.diffChunk)
      // The sync above has already removed entries for a changed diff, so this check only skips
      // requests for the current chunk.
      if (narrationKey in _narrations.value) return
      _narrations.update { it + (narrationKey to CardNarrationState.Loading) }
      val job = scope.launch(computeDispatcher) {
        try {
          val result: CardNarrationState.Ready? = try {
            computeCardNarration(element, labeler, ignoreWhitespace)
          }
          catch (e: CancellationException) {
            throw e
          }
          catch (e: Exception) {
            if (e is ControlFlowException) throw e
            LOG.warn("Failed to compute diff narration for ${element.filePath}", e)
            // A failed computation is published as Unavailable, so the card stops loading and is
            // not retried for this diff.
            null
          }
          synchronized(stateLock) {
            // Same stale check as the whitespace analysis: a result for a superseded diff is never
            // published.
            if (cardGenerations[key]?.version != version) return@launch
            _narrations.update { it + (narrationKey to (result ?: CardNarrationState.Unavailable)) }
          }
        }
        finally {
          synchronized(stateLock) {
            // Only the request that still matches the card's generation may drop its job entry and
            // Loading marker.
            if (cardGenerations[key]?.version == version) {
              narrationJobs.remove(narrationKey)
              // Only the in-flight marker, tagged to this job's version, is the request's own.
              _narrations.update { if (it[narrationKey] == CardNarrationState.Loading) it - narrationKey else it }
            }
          }
        }
      }
      if (job.isActive) {
        narrationJobs[narrationKey] = job
      }
      else if (job.isCancelled) {
        // Lost a cancel-on-start race with dispose; its finally will never run.
        _narrations.update { if (it[narrationKey] == CardNarrationState.Loading) it - narrationKey else it }
      }
    }
  }

  /**
   * Starts computing and publishing the change's cross-change links; only the first call has an
   * effect. No-op when [isEnabled] is false.
   */
  fun requestCrossLinks() {
    // compareAndSet keeps this to a single start even when called concurrently.
    if (!isEnabled || !crossLinksRequested.compareAndSet(false, true)) return
    // Warm the card index as soon as the data lands, off any rendering path.
    scope.launch(computeDispatcher) {
      // collectLatest drops a build that is still running when newer data arrives. A null snapshot
      // builds nothing.
      state.changeReviewData.collectLatest { data -> data?.let { cardLookupOf(it) } }
    }
    scope.launch(computeDispatcher) {
      // collectLatest: new file changes cancel and replace any previous analysis.
      state.fileChanges.collectLatest { fileChanges ->
        try {
          // Lets the computation stop once this coroutine is cancelled.
          val collectContext = currentCoroutineContext()
          val checkCanceled: () -> Unit = { collectContext.ensureActive() }
          val links = computeCrossLinks(fileChanges, checkCanceled)
          // Before the links publish, so a reader of the links never sees stale diffs.
          _crossLinkDiffs.value = computeMoveDiffs(links, fileChanges, checkCanceled)
          _crossLinks.value = links
          // Subjects publish after the links, so a reader may briefly see new links with the
          // previous subjects.
          labeler?.let { _crossLinkSubjects.value = it.subjectsFor(links, fileChanges) }
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Exception) {
          if (e is ControlFlowException) throw e
          LOG.warn("Failed to compute cross-change links", e)
        }
      }
    }
  }

  /**
   * Returns the [links] of which [element] holds exactly one end, flagged by whether it holds the
   * link's source.
   */
  fun crossLinksFor(
    element: ContentPaneModel.Code,
    links: List<CrossChangeLink> = crossLinks.value,
    subjects: Map<CrossChangeLink, NarrationSubject> = crossLinkSubjects.value,
    diffs: Map<CrossChangeLink, MoveDiff> = crossLinkDiffs.value,
  ): List<CardCrossLink> {
    if (!isEnabled || links.isEmpty() || element.priorOccurrence != null) return emptyList()
    val path = normalizePath(element.filePath)
    // Whether the element has more than one hunk with changed lines.
    val isMultiHunk = element.rawChunks.count { c -> c.lines.any { it.type != LineType.CONTEXT } } > 1
    return links.mapNotNull { link ->
      val fromSource = element.contains(path, link.source)
      val fromTarget = element.contains(path, link.target)
      when {
        // An element holding both ends of a link gets no row for it.
        fromSource && fromTarget -> null
        // A link with no computed diff gets MoveDiff.NONE rather than null.
        fromSource -> CardCrossLink(link, true, subjects[link], diffs[link] ?: MoveDiff.NONE, isMultiHunk)
        fromTarget -> CardCrossLink(link, false, subjects[link], diffs[link] ?: MoveDiff.NONE, isMultiHunk)
        else -> null
      }
    }
  }

  /** Resolves a file/range to the card that displays it, or null if no card does. */
  fun findCard(range: FileLineRange): GroupAndElementId? {
    val data = state.changeReviewData.value ?: return null
    val candidates = cardLookupOf(data).cardsByPath[range.path] ?: return null
    // When several cards cover the range, the first candidate in index order wins.
    return candidates.firstOrNull { card -> card.chunks.any { chunk -> chunk.contains(range.path, range) } }?.key
  }

  /**
   * The [data]-keyed index: built on the first lookup for this data and swapped in whole when the
   * data changes. Builds may race on concurrent callers (last writer wins).
   */
  private fun cardLookupOf(data: ChangeReviewData): CardLookup {
    // The comparison is by reference, so a new snapshot that is equal in content still triggers a
    // rebuild.
    cardLookup.get()?.takeIf { it.data === data }?.let { return it }
    return buildCardLookup(data, repeatIndexOf(data)).also { cardLookup.set(it) }
  }

  /** Starts playing the narration for [key] at [ignoreWhitespace]. No-op if no narration for that mode is ready. */
  fun play(key: GroupAndElementId, ignoreWhitespace: Boolean) {
    val ready = narrationFor(key, ignoreWhitespace) as? CardNarrationState.Ready ?: return
    // A narration with no steps never starts playback.
    if (ready.narration.steps.isEmpty()) return
    _playback.value = NarrationPlayback(key, 0, ignoreWhitespace)
  }

  /** Advances the narration to its next step, ending playback after the last one. */
  fun next() {
    _playback.update { current ->
      if (current == null) return@update null
      val narration = narrationFor(current.key, current.ignoreWhitespace) as? CardNarrationState.Ready
      // If the narration was invalidated or has gone, the count is 0, so the next call ends
      // playback.
      val count = narration?.narration?.steps?.size ?: 0
      val nextIndex = current.stepIndex + 1
      // For example, with 3 steps at stepIndex 2, nextIndex is 3, which is not below 3, so
      // playback ends.
      if (nextIndex < count) current.copy(stepIndex = nextIndex) else null
    }
  }

  /** Steps back to the previous step, stopping at the first. */
  fun previous() {
    _playback.update { current ->
      current?.let { it.copy(stepIndex = (it.stepIndex - 1).coerceAtLeast(0)) }
    }
  }

  /** Stops narration playback. */
  fun stop() {
    _playback.value = null
  }

  override fun dispose() {
    synchronized(stateLock) {
      // The jobs' finally blocks wait for this lock and then remove their own markers, because the
      // generation is unchanged.
      whitespaceJobs.values.forEach { it.cancel() }
      whitespaceJobs.clear()
      narrationJobs.values.forEach { it.cancel() }
      narrationJobs.clear()
    }
  }
}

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
    for (run in theme.snippetElements.partitionContiguousRuns(repeatIndex::isRepeat)) {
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
internal suspend fun computeCardNarration(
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
      val numbers = chunk.computeLineNumbers()
      chunk.lines.forEachIndexed { i, line ->
        val number = if (side == ChangeSide.BEFORE) numbers.getOrNull(i)?.oldLine else numbers.getOrNull(i)?.newLine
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
