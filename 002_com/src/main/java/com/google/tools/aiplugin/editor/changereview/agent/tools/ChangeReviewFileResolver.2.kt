/*
 * Resolves a change-review path for one review conversation to a workspace file and answers
 * Resolved, Deleted or FallThrough. It first strips the review URI and normalizes the path. It
 * then tries, in order: loaded store entries, a matching file change (its new content is overlaid
 * as a virtual file), the review state's overlay cache, and finally a read of unmodified content
 * from the remote provider. The review state holds the overlay cache shared across calls. Overlays
 * are cached only once aiexclude rules are evaluated for every ancestor directory of the path.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.intellij.openapi.project.Project

/**
 * Resolves workspace VirtualFiles against a change set from the change-review store.
 *
 * For remote targets, a missing file may either map to [WorkspaceFileResolution.Deleted]
 * or a local fallback, depending on [RemoteReviewTarget.fallbackToLocalSearch].
 */
class ChangeReviewFileResolver {

  companion object {
    private val INSTANCE = ChangeReviewFileResolver()
  }

  /**
   * Resolves a review path within the change-review store, preferring loaded store entries.
   *
   * Returns [WorkspaceFileResolution.Deleted] when the file is known-deleted.
   * Returns [WorkspaceFileResolution.FallThrough] when the review does not affect this path.
   */
  internal suspend fun resolveFileInStore(
      project: Project,
      store: ChangeReviewStore,
      path: String,
  ): WorkspaceFileResolution {
    val metadata = store.getMetadata()
    val reviewConversationId = metadata.reviewConversationId
    // A null result means the path is not under this conversation's review URI, so the review has
    // nothing to say about it.
    val reviewRelativePath = stripChangeReviewUri(path, reviewConversationId)
        ?: return WorkspaceFileResolution.FallThrough
    val normalizedTargetPath = normalizeReviewPath(project, reviewRelativePath, metadata.remoteTarget)
        ?: return WorkspaceFileResolution.FallThrough

    val reviewState = store.getState()
    // Loaded store entries take precedence, and any answer other than FallThrough is returned as
    // is.
    resolveLoadedFileInStore(
        project = project,
        store = store,
        reviewState = reviewState,
        reviewConversationId = reviewConversationId,
        path = reviewRelativePath,
        remoteTarget = metadata.remoteTarget,
    )
        .takeIf { it !is WorkspaceFileResolution.FallThrough }
        ?.let { return it }

    // Past this point every source is remote-backed, so a review without a remote target cannot
    // resolve the path.
    val remoteTarget = metadata.remoteTarget ?: return WorkspaceFileResolution.FallThrough
    findFileChange(project, reviewState, reviewRelativePath, normalizedTargetPath, remoteTarget)
      ?.let { (fileChange, changeEffectiveNormalizedPath) ->
        val afterContent = fileChange.newContent
        // A change with null new content counts as a deletion even when isDeletion is false.
        if (fileChange.isDeletion || afterContent == null) {
          return WorkspaceFileResolution.Deleted
        }
        // Aiexclude rules are loaded for the path returned by resolveEffectiveUnmodifiedPath,
        // while the overlay itself is keyed by the changed path.
        val changedPath = resolveEffectiveUnmodifiedPath(
            project,
            changeEffectiveNormalizedPath,
            reviewState.fileChanges.value,
            remoteTarget,
        )
        val rules = ensureAiExcludeByDirLoaded(project, store, listOf(changedPath))
        val overlaidVf = createOverlaidVirtualFile(
            normalizedPath = changeEffectiveNormalizedPath,
            content = afterContent,
            activePredicate = store.activePredicate,
            reviewVfsPath = toReviewVfsPath(project, remoteTarget, reviewConversationId, changeEffectiveNormalizedPath),
            reviewRootDir = rules.reviewRootDir,
            aiExcludeByDir = rules.aiExcludeByDir,
            remoteTarget = remoteTarget,
            displayPath = toDisplayPath(project, changeEffectiveNormalizedPath, remoteTarget),
            reviewRootVf = store.virtualFile,
        )
        // If cacheOverlaidFile returns a file, that file is used instead of the new overlay. When
        // rules are incomplete, nothing is cached, so a later call can cache an overlay built with
        // full rules.
        val file = if (rules.hasAllAncestorDirsEvaluated(changedPath)) {
          reviewState.cacheOverlaidFile(changeEffectiveNormalizedPath, overlaidVf) ?: overlaidVf
        } else {
          overlaidVf
        }
        return WorkspaceFileResolution.Resolved(file)
      }

    val effectivePath = resolveEffectiveUnmodifiedPath(
        project,
        normalizedTargetPath,
        reviewState.fileChanges.value,
        remoteTarget,
    )

    // An empty cached entry records an earlier NotFound, and it maps to FallThrough or Deleted
    // just as a fresh miss would.
    reviewState.getCachedOverlaidFile(effectivePath)?.let { cached ->
      return if (cached.isPresent) {
        WorkspaceFileResolution.Resolved(cached.get())
      } else if (remoteTarget.fallbackToLocalSearch) {
        WorkspaceFileResolution.FallThrough
      } else {
        WorkspaceFileResolution.Deleted
      }
    }

    // A missing provider, like an unavailable one below, is handled exactly like a NotFound read,
    // except that nothing is cached.
    val provider = RemoteReviewProvider.findProviderById(remoteTarget.providerId)
        ?: return if (remoteTarget.fallbackToLocalSearch) {
          WorkspaceFileResolution.FallThrough
        } else {
          WorkspaceFileResolution.Deleted
        }
    if (!provider.isAvailable(project)) {
      return if (remoteTarget.fallbackToLocalSearch) {
        WorkspaceFileResolution.FallThrough
      } else {
        WorkspaceFileResolution.Deleted
      }
    }

    // Load the aiexclude rules for the requested file before creating or caching the overlay.
    val rules = ensureAiExcludeByDirLoaded(project, store, listOf(effectivePath))
    val result = provider.readUnmodifiedFile(project, remoteTarget, effectivePath)
    return when (result) {
      is RemoteFileReadResult.Found -> {
        val overlaidVf = createOverlaidVirtualFile(
            normalizedPath = effectivePath,
            content = result.content,
            activePredicate = store.activePredicate,
            reviewVfsPath = toReviewVfsPath(project, remoteTarget, reviewConversationId, effectivePath),
            reviewRootDir = rules.reviewRootDir,
            aiExcludeByDir = rules.aiExcludeByDir,
            remoteTarget = remoteTarget,
            displayPath = toDisplayPath(project, effectivePath, remoteTarget),
            reviewRootVf = store.virtualFile,
        )
        // This follows the same rule as the change branch: the overlay is cached only when all
        // ancestor directories of effectivePath have had their rules evaluated.
        val file = if (rules.hasAllAncestorDirsEvaluated(effectivePath)) {
          reviewState.cacheOverlaidFile(effectivePath, overlaidVf) ?: overlaidVf
        } else {
          overlaidVf
        }
        WorkspaceFileResolution.Resolved(file)
      }
      RemoteFileReadResult.NotFound -> {
        // Caching null lets the next call answer from the cache check above without another remote
        // read.
        reviewState.cacheOverlaidFile(effectivePath, null)
        if (remoteTarget.fallbackToLocalSearch) {
          WorkspaceFileResolution.FallThrough
        } else {
          WorkspaceFileResolution.Deleted
        }
      }
      is RemoteFileReadResult.Unavailable -> {
        // Unavailable is not cached and falls through whatever fallbackToLocalSearch says, so a
        // later call tries the provider again.
        WorkspaceFileResolution.FallThrough
      }
    }
  }
}
