package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project

class ChangeReviewFileResolver {

  /**
   * Reads the store's current state and metadata and delegates, passing the remote target through
   * even when it is null.
   */
  internal suspend fun ensureAiExcludeByDirLoaded(
    project: Project,
    store: ChangeReviewStore,
    additionalPaths: Collection<String> = emptyList(),
  ): LoadedAiExcludeRules {
    val state = store.getState()
    val metadata = store.getMetadata()
    return ensureAiExcludeByDirLoaded(project, state, metadata.remoteTarget, additionalPaths)
  }

  /**
   * An empty result, rather than an error, is returned when no store matches the conversation, the
   * store has no remote target, or that target's provider is unknown or unavailable for this
   * project.
   */
  suspend fun searchRemoteFiles(
    project: Project,
    conversationId: String,
    query: String,
    directory: String = "",
    maxDepth: Int = 0,
    maxResults: Int = 100,
  ): RemoteSearchResult<String> {
    val store =
      ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
        ?: return RemoteSearchResult.empty()
    val remoteTarget = store.getMetadata().remoteTarget ?: return RemoteSearchResult.empty()
    val provider = RemoteReviewProvider.findProviderById(
      remoteTarget.providerId
    )?.takeIf { it.isAvailable(project) } ?: return RemoteSearchResult.empty()
    val rawResult = provider.searchUnmodifiedFilePaths(
      project = project,
      target = remoteTarget,
      query = query,
      directory = directory,
      maxDepth = maxDepth,
      maxResults = maxResults,
    )
    // Paths that cannot be normalized or resolved are dropped from the result.
    return rawResult.copy(
      items = rawResult.items.mapNotNull { rawPath ->
        normalizeReviewPath(project, rawPath, remoteTarget)?.let { normalizedPath ->
          resolveEffectiveUnmodifiedPath(
            project = project,
            path = normalizedPath,
            changes = store.getState().fileChanges.value,
            remoteTarget = remoteTarget,
          )
        }
      }
    )
  }
}
