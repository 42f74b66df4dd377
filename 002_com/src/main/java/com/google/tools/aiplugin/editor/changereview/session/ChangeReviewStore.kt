package com.google.tools.aiplugin.editor.changereview.session

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.backgroundWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.readText
import com.intellij.openapi.vfs.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * Contract for change review stores.
 * Provides lifecycle management, persistence, and state access capabilities.
 */
interface ChangeReviewStore : Disposable {
  /** The virtual file backing this store's persistence. */
  val virtualFile: VirtualFile

  /** Whether this store is currently active. */
  val isActive: Boolean

  /**
   * A predicate that returns true while this store is active.
   */
  val activePredicate: () -> Boolean
    get() = ::isActive

  suspend fun getState(): ChangeReviewState
  suspend fun getMetadata(): SessionMetadata

  /** Returns the state and metadata if they are available, or null otherwise. */
  val loadedStateAndMetadata: Pair<ChangeReviewState, SessionMetadata>?

  companion object {
    /**
     * Converts a state and metadata to persisted data for serialization.
     */
    internal fun toPersistedData(state: ChangeReviewState, metadata: SessionMetadata): PersistedData {
      return PersistedData(
        fileChanges = state.fileChanges.value,
        changeReviewData = state.changeReviewData.value,
        suggestionFixStates = state.suggestionFixStates.value,
        generationProgress = state.generationProgress.value,
        inProgressThemes = state.inProgressThemes.value,
        reviewedItemIds = state.reviewedItemIds.value,
        editedFixPrompts = state.editedFixPrompts.value,
        commentThreads = state.commentThreads.value,
        draftComments = state.draftComments.value,
        sessionId = metadata.sessionId,
        entryPoint = metadata.entryPoint,
        reviewConversationId = metadata.reviewConversationId,
        sourceConversationId = metadata.sourceConversationId,
        commits = state.commits,
        remoteTarget = metadata.remoteTarget,
        existingRemoteThreads = state.existingRemoteThreads,
      )
    }

    suspend fun saveToFile(
      virtualFile: VirtualFile,
      state: ChangeReviewState,
      metadata: SessionMetadata,
      ioDispatcher: CoroutineContext = Dispatchers.IO,
    ) {
      saveToFile(virtualFile, toPersistedData(state, metadata), ioDispatcher)
    }

    /**
     * Saves the persisted data to the given virtual file.
     */
    internal suspend fun saveToFile(
      virtualFile: VirtualFile,
      data: PersistedData,
      ioDispatcher: CoroutineContext = Dispatchers.IO,
    ) {
      saveJsonToFile(virtualFile, PersistedData.toJson(data), ioDispatcher)
    }

    /**
     * Writes the JSON to the given virtual file, skipping the write when the file already holds the same text.
     */
    internal suspend fun saveJsonToFile(
      virtualFile: VirtualFile,
      jsonElement: JsonElement,
      ioDispatcher: CoroutineContext = Dispatchers.IO,
    ) {
      withContext(ioDispatcher) {
        val json = PersistedData.encodeToString(jsonElement)

        val existingJson =
          try {
            virtualFile.readText()
          }
          catch (e: IOException) {
            Logger.getInstance(CoroutineScope::class.java).debug("Unable to read existing JSON from ${virtualFile.path}", e)
            null
          }

        if (json != existingJson) {
          backgroundWriteAction {
            virtualFile.writeText(json)
          }
        }
      }
    }
  }
}
