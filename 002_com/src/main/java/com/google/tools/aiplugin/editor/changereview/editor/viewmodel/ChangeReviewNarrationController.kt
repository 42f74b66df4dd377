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
    private val repeatIndexOf: (ChangeReviewData) -> DiffRepeatIndex = ::buildDiffRepeatIndex,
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
              element.analyzeWhitespaceDifferences()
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
    withContext(computeDispatcher) { chunks.recomputeChunksDiff() }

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
          val checkCanceled: () -> Unit = { ensureActive() }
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
    val path = element.filePath.normalizePath()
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
