/*
 * Keeps a change-review session's state and metadata, loads them from the JSON text of a virtual
 * file when none are passed in, and writes them back as they change. Construction registers with
 * the parent disposable, then a coroutine on the store's own job loads or reuses the data, applies
 * review titles to the file and starts a combined-flow autosave loop. Readers suspend on a shared
 * deferred that completes once both fields are set, or is failed or cancelled when the store job
 * ends with a cause. Disposal flips the active flag, cancels the store job and may write one final
 * snapshot on the longer-lived parent scope.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.applyReviewTitles
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Implementation of [ChangeReviewStore].
 * Owns a [ChangeReviewState] and persists it to [virtualFile].
 */
class ChangeReviewStoreImpl(
    override val virtualFile: VirtualFile,
    parentDisposable: Disposable,
    internal val customCoroutineScope: CoroutineScope? = null,
    internal val ioDispatcher: CoroutineContext = Dispatchers.IO,
    initialData: Pair<ChangeReviewState, SessionMetadata>? = null,
    internal val project: Project? = null,
) : ChangeReviewStore {

  /**
   * Starts true and is set false only in dispose, so isActive and activePredicate read the same
   * lock-free flag.
   */
  private val activeAtomic = AtomicBoolean(true)
  override val activePredicate: () -> Boolean = activePredicateOf(activeAtomic)
  override val isActive: Boolean
    get() = activeAtomic.get()

  /**
   * Yields null once disposed, before initialization finishes or after it was cancelled; a failed
   * load leaves the fields unset, so the final null check still yields null then.
   */
  override val loadedStateAndMetadata: Pair<ChangeReviewState, SessionMetadata>?
    get() =
        if (!isActive || !initializationDeferred.isCompleted || initializationDeferred.isCancelled) {
          null
        } else {
          val s = _state
          val m = _metadata
          if (s != null && m != null) s to m else null
        }

  /**
   * Volatile because these are written by the loading coroutine and read from other threads;
   * outside construction they are assigned only once, inside the synchronized block in init.
   */
  @Volatile private var _state: ChangeReviewState? = initialData?.first
  @Volatile private var _metadata: SessionMetadata? = initialData?.second
  /**
   * Completed with the data ready, or completed exceptionally or cancelled through the store job's
   * completion handler or the init coroutine's catch block.
   */
  internal val initializationDeferred = CompletableDeferred<Unit>()

  /**
   * await rethrows the deferred's failure or cancellation, so callers see a failed load as an
   * exception rather than a null state.
   */
  override suspend fun getState(): ChangeReviewState {
    initializationDeferred.await()
    return requireNotNull(_state)
  }

  private suspend fun refreshEditorTabPresentation(project: Project) {
    try {
      withContext(Dispatchers.EDT) {
        FileEditorManagerEx.getInstanceEx(project).updateFilePresentation(virtualFile)
      }
    } catch (e: Exception) {
      // Cancellation and control-flow exceptions are rethrown so coroutine cancellation and IDE
      // control flow keep propagating; anything else only logs a warning.
      if (e is CancellationException || e is ControlFlowException) throw e
      logger<ChangeReviewStoreImpl>()
          .warn("Failed to refresh editor tab presentation for ${virtualFile.name}", e)
    }
  }

  override suspend fun getMetadata(): SessionMetadata {
    initializationDeferred.await()
    return requireNotNull(_metadata)
  }

  /**
   * Any missing value falls back: no readable file gives an empty state marked
   * COMPLETE_WITH_ERROR, a random session id and the RESTORED entry point.
   */
  private suspend fun loadInitialData(): Pair<ChangeReviewState, SessionMetadata> {
    val loadedData = loadPersistedData(virtualFile, ioDispatcher)
    val statePersisted = loadedData?.let { ChangeReviewState.from(it) }
    val newState =
        statePersisted
            ?: ChangeReviewState(
                fileChanges = emptyList(),
                generationProgress = ReviewGenerationProgress.COMPLETE_WITH_ERROR(),
            )
    val sessionId = loadedData?.sessionId ?: UUID.randomUUID().toString()
    val entryPoint = loadedData?.entryPoint ?: ChangeReviewEvent.EntryPoint.RESTORED
    // Falls back first to the source conversation id, then to a new UUID; a file with only
    // sourceConversationId "abc" yields review id "abc".
    val reviewConversationId =
        loadedData?.reviewConversationId ?: loadedData?.sourceConversationId ?: UUID.randomUUID().toString()
    val sourceConversationId = loadedData?.sourceConversationId
    val remoteTarget = loadedData?.remoteTarget
    val newMetadata =
        SessionMetadata(
            sessionId = sessionId,
            entryPoint = entryPoint,
            reviewConversationId = reviewConversationId,
            sourceConversationId = sourceConversationId,
            remoteTarget = remoteTarget,
        )
    return newState to newMetadata
  }

  /**
   * Returns null for a read error, blank text, malformed JSON or JSON that fromJson rejects; every
   * case but blank text logs an error.
   */
  private suspend fun loadPersistedData(
      virtualFile: VirtualFile,
      ioDispatcher: CoroutineContext,
  ): PersistedData? {
    val text =
        try {
          withContext(ioDispatcher) { VfsUtilCore.loadText(virtualFile) }
        } catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          logger<ChangeReviewStoreImpl>().error("Unable to read file ${virtualFile.path}", e)
          return null
        }

    if (text.isBlank()) return null

    val json =
        try {
          Json.parseToJsonElement(text)
        } catch (e: SerializationException) {
          logger<ChangeReviewStoreImpl>().error("Unable to parse JSON in ${virtualFile.path}", e)
          return null
        }

    // fromJson is run inside a read action, and its null result is returned as is after logging.
    val parsedData = readAction { PersistedData.fromJson(json) }
    if (parsedData == null) {
      logger<ChangeReviewStoreImpl>().error("Unable to parse change review in ${virtualFile.path}")
    }
    return parsedData
  }

  @OptIn(FlowPreview::class)
  private suspend fun startAutoPersistence(state: ChangeReviewState, metadata: SessionMetadata) {
    // The array form of combine is used for more than five flows; comment threads, drafts and
    // remote threads are nested into pairs, so the lambda gets eight elements with the nested pair
    // at index 7.
    combine(
            state.fileChanges,
            state.changeReviewData,
            state.suggestionFixStates,
            state.generationProgress,
            state.inProgressThemes,
            state.reviewedItemIds,
            state.editedFixPrompts,
            combine(
                combine(state.commentThreads, state.draftComments, ::Pair),
                state.existingRemoteThreadsFlow,
                ::Pair,
            ),
        ) { array ->
          @Suppress("UNCHECKED_CAST")
          val (commentsAndDrafts, existingRemoteThreads) =
              array[7] as Pair<Pair<List<CommentThread>, List<DraftComment>>, List<RemoteReviewThread>>
          val (commentThreads, draftComments) = commentsAndDrafts

          // Session ids and the remote target come from the fixed metadata, so only state-flow
          // emissions trigger a new snapshot.
          @Suppress("UNCHECKED_CAST")
          PersistedData(
              fileChanges = array[0] as List<FileChange>,
              changeReviewData = array[1] as ChangeReviewData?,
              suggestionFixStates = array[2] as Map<String, FixState>,
              generationProgress = array[3] as ReviewGenerationProgress,
              inProgressThemes = array[4] as Set<String>,
              reviewedItemIds = array[5] as Set<String>,
              editedFixPrompts = array[6] as Map<String, String>,
              commentThreads = commentThreads,
              draftComments = draftComments,
              sessionId = metadata.sessionId,
              entryPoint = metadata.entryPoint,
              reviewConversationId = metadata.reviewConversationId,
              sourceConversationId = metadata.sourceConversationId,
              commits = state.commits,
              remoteTarget = metadata.remoteTarget,
              existingRemoteThreads = existingRemoteThreads,
          )
        }
        // Don't save if the data hasn't changed, and skip saving while the review is still being
        // generated (i.e., when in progress).
        .distinctUntilChanged()
        .filter { it.generationProgress.isTerminal() }
        .debounce(200.milliseconds)
        .collect { data ->
          try {
            // A failed write is logged and collection continues, so later changes are still saved;
            // this collect suspends until the store job is cancelled.
            ChangeReviewStore.saveToFile(virtualFile, data, ioDispatcher)
          } catch (e: Exception) {
            if (e is CancellationException || e is ControlFlowException) throw e
            logger<ChangeReviewStoreImpl>()
                .warn("Failed to auto-persist change review to ${virtualFile.path}", e)
          }
        }
  }

  /**
   * Use the [customCoroutineScope] if provided. Otherwise, create a local SupervisorJob so that
   * failures in one task don't affect others.
   */
  internal val parentScope: CoroutineScope =
      customCoroutineScope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default)
  /**
   * A child of the parent scope's job, so cancelling it in dispose stops this store's coroutines
   * without cancelling a caller-supplied scope, and as a supervisor one failing child does not
   * cancel the others.
   */
  private val storeJob: CompletableJob = SupervisorJob(parentScope.coroutineContext.job)

  /**
   * Launching on this scope makes coroutines children of storeJob, which is what dispose cancels.
   */
  internal val scope: CoroutineScope = parentScope + storeJob

  /**
   * Runs after the property initializers above, so the deferred, parentScope and storeJob already
   * exist here.
   */
  init {
    Disposer.register(parentDisposable, this)
    // Propagate the store job's termination to anyone waiting for initialization.
    storeJob.invokeOnCompletion { cause ->
      if (cause != null && cause !is CancellationException) {
        initializationDeferred.completeExceptionally(cause)
      } else if (cause != null) {
        initializationDeferred.cancel(cause)
      }
    }
    // With supplied data the fields are already set, so waiters are released at once and the
    // coroutine below skips loading.
    if (initialData != null) {
      initializationDeferred.complete(Unit)
    }
    scope.launch {
      try {
        val (state, metadata) =
            initialData
                ?: loadInitialData().also { loaded ->
                  synchronized(this@ChangeReviewStoreImpl) {
                    // If the deferred already finished, for example cancelled by dispose during
                    // the read, the loaded data is dropped instead of being published late.
                    if (!initializationDeferred.isCompleted) {
                      _state = loaded.first
                      _metadata = loaded.second
                      initializationDeferred.complete(Unit)
                    }
                  }
                }
        // The tab refresh goes in its own child coroutine so the EDT hop does not delay starting
        // autosave, and it runs only when titles changed and a project exists.
        if (virtualFile.applyReviewTitles(state.commits, metadata.remoteTarget) && project != null) {
          scope.launch { refreshEditorTabPresentation(project) }
        }
        startAutoPersistence(state, metadata)
      } catch (t: Throwable) {
        // Has no effect if the deferred already finished; rethrowing keeps the coroutine failed or
        // cancelled rather than silently done.
        initializationDeferred.completeExceptionally(t)
        throw t
      }
    }
  }

  override fun dispose() {
    activeAtomic.set(false)
    val currentState = _state
    // Snapshots are taken before cancelling so the final save below uses the last values even
    // after autosave stops.
    currentState?.clearOverlaidFileCache()
    val metadata = _metadata
    // Stops autosave; the completion handler then cancels the deferred if loading had not
    // finished.
    storeJob.cancel()

    // If we have data and generation reached a terminal state, persist one last time.
    if (currentState != null && currentState.generationProgress.value.isTerminal() && metadata != null) {
      val dataToPersist = ChangeReviewStore.toPersistedData(currentState, metadata)

      // Use our long-lived parentScope so we aren't tied to the cancelled local storeJob.
      parentScope.launch {
        // NonCancellable lets the write finish even though the finally below cancels parentScope,
        // or the caller cancels its own scope meanwhile.
        withContext(NonCancellable + ioDispatcher) {
          try {
            ChangeReviewStore.saveToFile(virtualFile, dataToPersist, ioDispatcher)
          } catch (e: Exception) {
            if (e is CancellationException || e is ControlFlowException) throw e
            logger<CoroutineScope>()
                .warn("Failed to persist change review on dispose to ${virtualFile.path}", e)
          } finally {
            // Only cancel the scope if it was created by this store.
            if (customCoroutineScope == null) {
              // Cancelled only after the final write, inside finally, so an owned scope is
              // released whether or not saving failed.
              parentScope.cancel()
            }
          }
        }
      }
    } else {
      // Even if we don't use the scope, we should cancel it if it was created by this store.
      if (customCoroutineScope == null) {
        // Without a final save, an owned scope is released right away.
        parentScope.cancel()
      }
    }
  }

  private companion object {
    /**
     * A bound reference, so each call reads the flag's current value rather than a copy taken at
     * construction.
     */
    private fun activePredicateOf(active: AtomicBoolean): () -> Boolean = active::get
  }
}
