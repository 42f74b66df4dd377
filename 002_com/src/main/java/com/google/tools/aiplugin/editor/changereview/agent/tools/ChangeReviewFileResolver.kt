package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.DELETED_IN_REVIEW_KEY
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.Optional

class ChangeReviewFileResolver {

  /**
   * Resolves an overlaid [VirtualFile] for [path] within the given review [conversationId].
   *
   * Returns [WorkspaceFileResolution.FallThrough] if no store exists for [conversationId]; otherwise the
   * result of resolving [path] in that store.
   */
  suspend fun resolveFile(project: Project, conversationId: String, path: String): WorkspaceFileResolution {
    // Without a store, no overlay lookup is attempted.
    val store = ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
    ?: return WorkspaceFileResolution.FallThrough
    return resolveFileInStore(project, store, path)
  }

  /**
   * Resolves an overlaid [VirtualFile] for [path] using an already-loaded [store].
   *
   * Uses the caller-provided [state] and optionally a preloaded [remoteTarget]; without one, the remote target
   * of the store's loaded session metadata is used.
   *
   * When [path] has no matching [FileChange], the [WorkspaceFileResolution] contract is:
   * - [WorkspaceFileResolution.Resolved] — a cached overlay for the unmodified path (only possible for remote
   *   reviews).
   * - [WorkspaceFileResolution.Deleted] — a remote review has a cache entry for the path and does not fall back
   *   to local search.
   * - [WorkspaceFileResolution.FallThrough] — the caller falls through to the standard search path.
   */
  internal fun resolveLoadedFileInStore(
    project: Project,
    store: ChangeReviewStore,
    state: ChangeReviewState,
    reviewConversationId: String,
    path: String,
    remoteTarget: RemoteReviewTarget? = null,
  ): WorkspaceFileResolution {
    // Stripping the synthetic URI depends on the conversation id, so a blank id cannot match.
    if (reviewConversationId.isBlank()) return WorkspaceFileResolution.FallThrough

    // Strip any synthetic change-review URI from the requested path.
    val resolvedPath = stripChangeReviewUri(path, reviewConversationId)
                       ?: return WorkspaceFileResolution.FallThrough
    // An explicit remoteTarget overrides the session metadata. If no state is loaded, the review
    // is treated as local.
    val effectiveRemoteTarget = remoteTarget ?: store.loadedStateAndMetadata?.second?.remoteTarget

    // This can be null. Without a normalized path, the unmodified-file branch below always falls
    // through.
    val normalizedRequestedPath = normalizeReviewPath(project, resolvedPath, effectiveRemoteTarget)
    val (matchingChange, normalizedPath) =
      findFileChange(project, state, resolvedPath, normalizedRequestedPath, effectiveRemoteTarget)
      ?: run {
        // No direct FileChange match — the file is unmodified. For remote reviews, serve it from the
        // overlay cache if present; otherwise fall through to the local lookup.
        if (effectiveRemoteTarget != null && normalizedRequestedPath != null) {
          // The cache is keyed by the effective unmodified path, not by the requested path.
          val effectiveUnmodifiedPath = resolveEffectiveUnmodifiedPath(
            project, normalizedRequestedPath, state.fileChanges.value, effectiveRemoteTarget)
          val cached = state.getCachedOverlaidFile(effectiveUnmodifiedPath)
          // A cache entry that is present but empty still counts as an entry for the Deleted check
          // below.
          if (cached != null && cached.isPresent) {
            val file = cached.get()
            // Skip overlays marked as deleted in the review.
            if (file.getUserData(DELETED_IN_REVIEW_KEY) != true) {
              return WorkspaceFileResolution.Resolved(file)
            }
          }
          // A cache entry exists but no usable file, and local search is not allowed.
          if (cached != null && !effectiveRemoteTarget.fallbackToLocalSearch) {
            // This branch is also reached when the entry is an empty Optional or a deleted-marked
            // overlay.
            return WorkspaceFileResolution.Deleted
          }
        }
        return WorkspaceFileResolution.FallThrough
      }
    // Deleted changes, or changes without new content, resolve as deleted.
    val afterContent = matchingChange.newContent
    // This check runs before any cache lookup, so a deletion resolves as Deleted even if an
    // overlay for the path is still cached.
    if (matchingChange.isDeletion || afterContent == null) {
      return WorkspaceFileResolution.Deleted
    }

    // Reuse a previously created overlay unless it is marked as deleted in the review.
    val existingOverlay = state.getCachedOverlaidFile(normalizedPath)
    // An empty Optional in the cache counts as no overlay, so a new one is built. A deleted-marked
    // overlay is also rebuilt rather than returned.
    val overlaidFile = existingOverlay?.orElse(null)?.takeIf { it.getUserData(DELETED_IN_REVIEW_KEY) != true }
                       ?: run {
                         // Use the resolved .aiexclude map if present; otherwise merge the cached map with
                         // the one derived from the diff, the latter taking precedence.
                         val cachedAiExcludeByDir = state.resolvedAiExcludeByDir
                         val effectiveAiExcludeByDir = cachedAiExcludeByDir ?: run {
                           val merged = LinkedHashMap<String, Optional<String>>()
                           // Cached directories are inserted first. Diff entries for the same
                           // directory then replace them.
                           merged.putAll(state.cachedAiExcludeByDir)
                           merged.putAll(buildDiffAiExcludeMap(project, state.fileChanges.value, effectiveRemoteTarget))
                           merged
                         }

                         // The review root dir is only needed for remote reviews or when there are .aiexclude entries.
                         val reviewRootDir = if (effectiveRemoteTarget == null && effectiveAiExcludeByDir.isEmpty()) null
                                         else resolveReviewRootDir(project, state.fileChanges.value, effectiveRemoteTarget)

                         // Path used to walk ancestor directories for .aiexclude rules.
                         val effectiveChangedPath =
                           resolveEffectiveUnmodifiedPath(project, normalizedPath, state.fileChanges.value, effectiveRemoteTarget)

                         // The boundary falls back to "/" when no review root dir is known.
                         val boundaryPath = reviewRootDir ?: "/"
                         // The last flag records whether the map came from the resolved map rather
                         // than from the merge.
                         val aiExcludeRules = LoadedAiExcludeRules(
                           boundaryPath, effectiveAiExcludeByDir, cachedAiExcludeByDir != null)

                         val hasAllAncestorAiExclude = aiExcludeRules.hasAllAncestorDirsEvaluated(effectiveChangedPath)

                         // For remote reviews with unevaluated ancestor directories, defer to an available
                         // remote provider.
                         if (!hasAllAncestorAiExclude && effectiveRemoteTarget != null) {
                           // If the provider is unknown or unavailable, an overlay is still built,
                           // but it is not cached.
                           val remoteProvider = RemoteReviewProvider.findProviderById(effectiveRemoteTarget.providerId)
                           val providerAvailable = remoteProvider?.isAvailable(project) ?: false
                           if (providerAvailable) {
                             // This non-local return leaves resolveLoadedFileInStore from inside
                             // the run block. No overlay is created and nothing is cached, so the
                             // caller's standard search handles the file.
                             return WorkspaceFileResolution.FallThrough
                           }
                         }

                         // Overlays of remote reviews with unevaluated ancestor directories are not cached.
                         val shouldSeedCache = effectiveRemoteTarget == null || hasAllAncestorAiExclude

                         val newFile = createOverlaidVirtualFile(
                           normalizedPath,
                           afterContent,
                           store.activePredicate,
                           toReviewVfsPath(project, effectiveRemoteTarget, reviewConversationId, normalizedPath),
                           reviewRootDir,
                           effectiveAiExcludeByDir,
                           effectiveRemoteTarget,
                           // Display path of the overlay
                           toDisplayPath(project, normalizedPath, effectiveRemoteTarget),
                           localFileReference = store.virtualFile,
                         )

                         // A non-null return from cacheOverlaidFile takes precedence over newFile,
                         // so callers receive the file held by the cache.
                         if (shouldSeedCache) {
                           // Prefer the file the cache returns; fall back to the newly created one.
                           state.cacheOverlaidFile(normalizedPath, newFile) ?: newFile
                         } else {
                           // An uncached overlay is rebuilt on every call until all ancestor
                           // directories have been evaluated.
                           newFile
                         }
                       }

    return WorkspaceFileResolution.Resolved(overlaidFile)
  }

}
