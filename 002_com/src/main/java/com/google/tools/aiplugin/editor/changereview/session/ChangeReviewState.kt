package com.google.tools.aiplugin.editor.changereview.session

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.attachFileChanges
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.intellij.openapi.vfs.VirtualFile
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex

/**
 * Single source of truth for all mutable state in a change review session.
 *
 * Each piece of state is exposed as a read-only `StateFlow` and changed only
 * through the writers of this class.
 *
 * Can be restored from [PersistedData] via [from].
 */
class ChangeReviewState(
  fileChanges: List<FileChange>,
  changeReviewData: ChangeReviewData? = null,
  suggestionFixStates: Map<String, FixState> = emptyMap(),
  generationProgress: ReviewGenerationProgress = ReviewGenerationProgress.NOT_STARTED,
  inProgressThemes: Set<String> = emptySet(),
  reviewedItemIds: Set<String> = emptySet(),
  editedFixPrompts: Map<String, String> = emptyMap(),
  commentThreads: List<CommentThread> = emptyList(),
  draftComments: List<DraftComment> = emptyList(),
  commits: List<CommitDetails> = emptyList(),
  existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
) {

  /** Draft comments of this review. */
  private val _draftComments: MutableStateFlow<List<DraftComment>> =
    MutableStateFlow(draftComments)
  val draftComments: StateFlow<List<DraftComment>> = _draftComments.asStateFlow()

  /**
   * Fixed at construction. Unlike the other state, it is not a flow and has no writer.
   */
  val commits: List<CommitDetails> = commits

  /** Source of truth for the file changes under review. */
  private val _fileChanges: MutableStateFlow<List<FileChange>> = MutableStateFlow(fileChanges)
  val fileChanges: StateFlow<List<FileChange>> = _fileChanges.asStateFlow()

  /** User-visible comment threads. */
  private val _commentThreads: MutableStateFlow<List<CommentThread>> =
    MutableStateFlow(commentThreads)
  val commentThreads: StateFlow<List<CommentThread>> = _commentThreads.asStateFlow()

  /**
   * Review data. Every writer attaches the current [fileChanges] to it.
   */
  private val _changeReviewData: MutableStateFlow<ChangeReviewData?> =
    MutableStateFlow(changeReviewData?.attachFileChanges(fileChanges))
  val changeReviewData: StateFlow<ChangeReviewData?> = _changeReviewData.asStateFlow()

  /** Per-item fix application state. Key: itemId. */
  private val _suggestionFixStates: MutableStateFlow<Map<String, FixState>> =
    MutableStateFlow(suggestionFixStates)
  val suggestionFixStates: StateFlow<Map<String, FixState>> = _suggestionFixStates.asStateFlow()

  /** Progressive generation state. */
  private val _generationProgress: MutableStateFlow<ReviewGenerationProgress> =
    MutableStateFlow(generationProgress)
  val generationProgress: StateFlow<ReviewGenerationProgress> = _generationProgress.asStateFlow()

  /** In-flight flag for theme items. */
  private val _inProgressThemes: MutableStateFlow<Set<String>> =
    MutableStateFlow(inProgressThemes)
  val inProgressThemes: StateFlow<Set<String>> = _inProgressThemes.asStateFlow()

  /** Item IDs the user has marked reviewed. */
  private val _reviewedItemIds: MutableStateFlow<Set<String>> =
    MutableStateFlow(reviewedItemIds)
  val reviewedItemIds: StateFlow<Set<String>> = _reviewedItemIds.asStateFlow()

  /** Per-item fix prompt overrides edited by the user. */
  private val _editedFixPrompts: MutableStateFlow<Map<String, String>> =
    MutableStateFlow(editedFixPrompts)
  val editedFixPrompts: StateFlow<Map<String, String>> = _editedFixPrompts.asStateFlow()

  /** Remote review threads already present on the change. */
  private val _existingRemoteThreads: MutableStateFlow<List<RemoteReviewThread>> =
    MutableStateFlow(existingRemoteThreads)
  val existingRemoteThreadsFlow: StateFlow<List<RemoteReviewThread>> =
    _existingRemoteThreads.asStateFlow()

  /** Snapshot of the remote threads; setting it replaces the whole snapshot. */
  var existingRemoteThreads: List<RemoteReviewThread>
    get() = _existingRemoteThreads.value
    set(value) { _existingRemoteThreads.value = value }

  /** Atomic functional update on the snapshot. */
  fun updateExistingRemoteThreads(updater: (List<RemoteReviewThread>) -> List<RemoteReviewThread>) {
    // The updater may be retried under contention, so it should have no side effects.
    _existingRemoteThreads.update(updater)
  }

  fun setDraftComments(drafts: List<DraftComment>) {
    // Replaces the whole list. A concurrent updateDraftComments transform may be overwritten.
    _draftComments.value = drafts
  }

  fun updateDraftComments(transform: (List<DraftComment>) -> List<DraftComment>) {
    _draftComments.update(transform)
  }

  fun setFileChanges(newChanges: List<FileChange>) {
    // Succeeds only while the current list equals an empty list, so a second call after a
    // non-empty list has been set throws IllegalStateException. A call with an empty list leaves
    // the slot open for a later call.
    check(_fileChanges.compareAndSet(emptyList(), newChanges)) {
      "fileChanges has already been set."
    }

    // Clear cached overlaid files because the set of changes has changed.
    remoteOrOverlaidFileCache.clear()
    cachedAiExcludeByDir.clear()
    // The resolved snapshot is dropped together with the per-directory cache, so it is rebuilt
    // from fresh lookups.
    resolvedAiExcludeByDir = null
  }

  fun setCommentThreads(threads: List<CommentThread>) {
    _commentThreads.value = threads
  }

  fun updateCommentThreads(transform: (List<CommentThread>) -> List<CommentThread>) {
    _commentThreads.update(transform)
  }

  fun setChangeReviewData(transform: (ChangeReviewData?) -> ChangeReviewData) {
    // Attaches the file changes current at the moment of the update, not those at construction.
    _changeReviewData.update { current ->
      transform(current).attachFileChanges(fileChanges.value)
    }
  }

  /** Combined update of [changeReviewData] and [inProgressThemes] within one update step. */
  fun setChangeReviewDataAndInProgressThemes(
    transform: (ChangeReviewData?) -> Pair<ChangeReviewData, Set<String>>,
  ) {
    setChangeReviewData { current ->
      val (newData, themes) = transform(current)
      // MutableStateFlow.update can run this lambda more than once under contention, so the themes
      // may be written repeatedly. They become visible before the new data is published.
      _inProgressThemes.value = themes
      newData
    }
  }

  fun updateFixState(id: String, fixState: FixState) = updateFixState(listOf(id), fixState)

  fun updateFixState(ids: List<String>, fixState: FixState) {
    // For ids already present, the new state overrides the old one. An empty id list leaves the
    // map unchanged.
    _suggestionFixStates.update { currentStates ->
      currentStates + ids.associateWith { fixState }
    }
  }

  fun setGenerationProgress(value: ReviewGenerationProgress) {
    _generationProgress.value = value
  }

  /** Toggle review state for a list of items at once. */
  fun setItemsReviewState(itemIds: Collection<String>, reviewed: Boolean) {
    // Converting to a set makes the removal a set difference. Ids that are not present are
    // ignored.
    _reviewedItemIds.update { ids ->
      if (reviewed) ids + itemIds else ids - itemIds.toSet()
    }
  }

  /** Toggle review state for an item. */
  fun setItemReviewState(itemId: String, reviewed: Boolean) =
    setItemsReviewState(listOf(itemId), reviewed)

  fun setEditedFixPrompt(id: String, fixPrompt: String) {
    _editedFixPrompts.update { currentPrompts ->
      currentPrompts + (id to fixPrompt)
    }
  }

  fun clearEditedFixPrompt(id: String) {
    _editedFixPrompts.update { currentPrompts ->
      currentPrompts - id
    }
  }

  /**
   * Cache: normalized path → overlaid [VirtualFile], or an empty [Optional] when there is
   * none. The first value cached for a path is kept.
   */
  private val remoteOrOverlaidFileCache = ConcurrentHashMap<String, Optional<VirtualFile>>()

  /**
   * Null means the path was never cached. An empty Optional means it was cached as having no
   * overlaid file.
   */
  fun getCachedOverlaidFile(normalizedPath: String): Optional<VirtualFile>? = remoteOrOverlaidFileCache[normalizedPath]

  fun cacheOverlaidFile(normalizedPath: String, file: VirtualFile?): VirtualFile? {
    // The first value for a path wins, including an empty Optional. A later non-null file for the
    // same path is ignored until the cache is cleared. The cached value is returned, not
    // necessarily the argument.
    return remoteOrOverlaidFileCache.computeIfAbsent(normalizedPath) { Optional.ofNullable(file) }.orElse(null)
  }

  /**
   * Cache: normalized path → overlay [VirtualFile] of a deleted file. The first file cached
   * for a path is kept and returned.
   */
  private val deletedOverlaidFileCache = ConcurrentHashMap<String, VirtualFile>()

  fun getCachedDeletedOverlaidFile(normalizedPath: String): VirtualFile? = deletedOverlaidFileCache[normalizedPath]

  fun cacheDeletedOverlaidFile(normalizedPath: String, file: VirtualFile): VirtualFile {
    // putIfAbsent returns the earlier file if one exists, so callers always receive the file that
    // stays cached.
    return deletedOverlaidFileCache.putIfAbsent(normalizedPath, file) ?: file
  }

  /** Clears cached overlaid files. */
  fun clearOverlaidFileCache() {
    remoteOrOverlaidFileCache.clear()
    deletedOverlaidFileCache.clear()
    cachedAiExcludeByDir.clear()
    resolvedAiExcludeByDir = null
  }

  /**
   * Cached lookup index from normalized file path → [FileChange]. Built on demand from
   * [fileChanges] the first time it's needed after the list or the cache key changes.
   */
  private val normalizedFileChangeIndex = AtomicReference<NormalizedFileChangeIndex?>(null)

  /**
   * Returns a cached or freshly built map keyed by [normalize]`(fileChange)`. Invalidated
   * whenever [fileChanges] emits a different list.
   *
   * Callers with a different [normalize] semantics must pass a distinct [cacheKey] to avoid
   * returning a stale index built under another key. The cached entry remembers both its
   * source list and its key, so switching keys rebuilds.
   *
   * On duplicate normalized keys, the first [FileChange] in iteration order wins.
   */
  fun fileChangesByNormalizedPath(
    cacheKey: String?,
    normalize: (FileChange) -> String,
  ): Map<String, FileChange> {
    val currentFileChanges = fileChanges.value
    val cached = normalizedFileChangeIndex.get()
    // The list is compared by identity, so a new list with equal contents still rebuilds. Only one
    // index is kept, so alternating between two cache keys rebuilds on every switch.
    if (cached != null && cached.fileChanges === currentFileChanges && cached.cacheKey == cacheKey) {
      return cached.index
    }
    val index = mutableMapOf<String, FileChange>()
    for (fc in currentFileChanges) {
      index.putIfAbsent(normalize(fc), fc)
    }
    // This is a plain set, not a compare-and-set, so concurrent callers may each build an index.
    // The last write is kept, and each caller returns the index for the list it read.
    normalizedFileChangeIndex.set(NormalizedFileChangeIndex(currentFileChanges, cacheKey, index))
    return index
  }

  /**
   * Memoized directory → AI-exclude rules content. The value is wrapped in [Optional] so
   * that directories without rules are cached as well, since a [ConcurrentHashMap] can't
   * hold null values. Cleared by [setFileChanges] and [clearOverlaidFileCache].
   */
  internal val cachedAiExcludeByDir = ConcurrentHashMap<String, Optional<String>>()

  /** Serializes fills of [cachedAiExcludeByDir]. */
  internal val aiExcludeLoadMutex = Mutex()

  /**
   * Fully resolved AI-exclude lookup snapshot. Reset to null whenever the caches are cleared.
   */
  @Volatile
  internal var resolvedAiExcludeByDir: Map<String, Optional<String>>? = null


  /** Index together with the list and key it was built from. */
  private class NormalizedFileChangeIndex(
    val fileChanges: List<FileChange>,
    val cacheKey: String?,
    val index: Map<String, FileChange>,
  )

  companion object {

    /**
     * Arguments are passed by position. Several parameters share a type, such as inProgressThemes
     * and reviewedItemIds as Set<String>, so reordering the constructor would swap them without a
     * compile error.
     */
    fun from(persistedData: PersistedData) = ChangeReviewState(
      persistedData.fileChanges,
      persistedData.changeReviewData,
      persistedData.suggestionFixStates,
      persistedData.generationProgress,
      persistedData.inProgressThemes,
      persistedData.reviewedItemIds,
      persistedData.editedFixPrompts,
      persistedData.commentThreads,
      persistedData.draftComments,
      persistedData.commits,
      persistedData.existingRemoteThreads,
    )
  }
}
