package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.editor.DELETED_IN_REVIEW_KEY
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class ChangeReviewFileResolver {
  /**
   * Builds the workspace overlay for [conversationId] from the current store state.
   *
   * Modified and added files map to overlaid virtual files holding the post-change content;
   * deleted files are collected as deleted paths.
   *
   * Returns null when no store exists for [conversationId].
   */
  suspend fun getOverlay(project: Project, conversationId: String): ConversationWorkspaceOverlay? {
    val store =
      ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
        ?: return null
    val state = store.getState()
    // One snapshot of the changes is used for the whole loop, so later updates do not mix into
    // this overlay.
    val fileChanges = state.fileChanges.value
    val remoteTarget = store.getMetadata().remoteTarget
    val aiExcludeRules = ensureAiExcludeByDirLoaded(project, store)
    // The review root is passed only when there is a remote target or at least one exclusion rule;
    // otherwise overlaid files get null.
    val effectiveReviewRootDir =
      aiExcludeRules.reviewRootDir.takeIf { remoteTarget != null || aiExcludeRules.aiExcludeByDir.isNotEmpty() }
    // Linked collections keep the order of the changes; a repeated normalized path keeps its first
    // position but takes the later file.
    val modifiedAndAdded = LinkedHashMap<String, VirtualFile>()
    val deletedPaths = LinkedHashSet<String>()

    fileChanges.forEach { fileChange ->
      val normalizedPath = normalizeFileChangePath(project, fileChange)
      val afterContent = fileChange.newContent
      // A change with no new content counts as a deletion even when it is not flagged as one.
      if (fileChange.isDeletion || afterContent == null) {
        deletedPaths += normalizedPath
      } else {
        val effectiveChangedPath =
          resolveEffectiveUnmodifiedPath(
            project = project,
            path = normalizedPath,
            fileChanges = fileChanges,
            remoteTarget = remoteTarget,
          )
        // A cached file marked deleted in review is ignored and rebuilt from the new content.
        val cachedOverlaidFile =
          state.getCachedOverlaidFile(normalizedPath)?.orElse(null)?.takeIf {
            it.getUserData(DELETED_IN_REVIEW_KEY) != true
          }
        val virtualFile =
          cachedOverlaidFile
            ?: createOverlaidVirtualFile(
              path = normalizedPath,
              content = afterContent,
              predicate = store.activePredicate,
              reviewVfsPath = toReviewVfsPath(project, remoteTarget, conversationId, normalizedPath),
              reviewRootDir = effectiveReviewRootDir,
              aiExcludeByDir = aiExcludeRules.aiExcludeByDir,
              remoteTarget = remoteTarget,
              remoteDisplayPath = toDisplayPath(project, normalizedPath, remoteTarget),
              fileHandle = store.virtualFile,
            ).also {
              // Caching waits until exclusion rules are known for every ancestor directory, so a
              // file built from partial rules is rebuilt on a later call.
              if (aiExcludeRules.hasAllAncestorDirsEvaluated(effectiveChangedPath)) {
                state.cacheOverlaidFile(normalizedPath, it)
              }
            }
        modifiedAndAdded[normalizedPath] = virtualFile
      }
    }

    return ConversationWorkspaceOverlay(
      modifiedAndAdded = modifiedAndAdded,
      deletedPaths = deletedPaths,
    )
  }

  /**
   * Searches the unmodified content of the conversation's remote target and maps each match to its
   * effective unmodified path. Returns an empty result when there is no store, no remote target, or
   * the provider is missing or unavailable.
   */
  suspend fun searchRemoteContent(
    project: Project,
    conversationId: String,
    pattern: String,
    directory: String,
    fileFilter: String,
    include: String,
    exclude: String,
    maxResults: Int,
  ): RemoteSearchResult<WorkspaceGrepMatch> {
    val store =
      ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
        ?: return RemoteSearchResult.empty()
    val remoteTarget = store.getMetadata().remoteTarget ?: return RemoteSearchResult.empty()
    val provider =
      RemoteReviewProvider.findProviderById(remoteTarget.providerId) ?: return RemoteSearchResult.empty()
    if (!provider.isAvailable(project)) return RemoteSearchResult.empty()
    val result =
      provider.searchUnmodifiedContent(
        project, remoteTarget, pattern, directory, fileFilter, include, exclude, maxResults)
    // Matches whose path does not normalize or resolve are dropped.
    return result.copy(
      items =
        result.items.mapNotNull { match ->
          val path = normalizeReviewPath(project, match.absoluteFilePath, remoteTarget) ?: return@mapNotNull null
          // The changes are re-read for each match rather than once per search.
          val fileChanges = store.getState().fileChanges.value
          resolveEffectiveUnmodifiedPath(project, path, fileChanges, remoteTarget)
              ?.let { relativePath -> match.copy(absoluteFilePath = relativePath) }
        }
      )
  }
}
