/*
 * Resolves a path mentioned in a change review to a virtual file showing either the changed
 * content or the remote unmodified content. The path loses its line fragment and review URI, is
 * normalized, and is matched against the state's file changes. A match is served from a valid
 * non-local live file, from a state cache, or from a new overlaid file holding the after content
 * (before content for deletions). Without a match, only a remote review continues, reading the
 * unmodified file from its provider. Files are cached in the state only once exclusion rules cover
 * every ancestor directory.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.editor.CHANGE_REVIEW_FILE_KEY
import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.intellij.openapi.vfs.VirtualFile

internal suspend fun ChangeReviewFixController.resolveRemoteOrChangedVirtualFile(
  rawPath: String
): VirtualFile? {
  val remoteTarget = metadata.remoteTarget
  // The trailing line fragment is split off and discarded; only the path part is resolved.
  val (candidatePath, _) = ChangeReviewFixController.splitTrailingLineFragment(rawPath)
  // A path that is not a review URI for this review conversation yields null.
  val changeReviewCandidatePath =
    ChangeReviewFileResolver.stripChangeReviewUri(candidatePath, metadata.reviewConversationId)
      ?: return null
  val normalizedTargetPath =
    ChangeReviewFileResolver.normalizeReviewPath(project, changeReviewCandidatePath, remoteTarget)
  if (normalizedTargetPath == null) {
    return null
  }

  val matchingFileChange =
    ChangeReviewFileResolver.findMatchingFileChange(
      project,
      state.fileChanges.value,
      changeReviewCandidatePath,
      normalizedTargetPath,
      remoteTarget,
    )

  if (matchingFileChange != null) {
    val changedPath =
      ChangeReviewFileResolver.normalizeFileChangePath(project, matchingFileChange)
    // A change with no new content counts as a deletion even if it is not flagged as one.
    val isDeleted = matchingFileChange.isDeletion || matchingFileChange.newContent == null
    // For local reviews, a valid live file inside the local file system yields null; only a
    // non-local live file is returned directly.
    if (!isRemoteReview && !isDeleted) {
      matchingFileChange.virtualFile
        ?.takeIf { it.isValid }
        ?.let { liveVf ->
          return if (liveVf.isInLocalFileSystem) null else liveVf
        }
    }
    // Deleted and non-deleted files use separate caches; the non-deleted cache wraps its value, so
    // an empty entry reads as null here.
    val cachedVf =
      if (isDeleted) {
        state.getCachedDeletedOverlaidFile(changedPath)
      } else {
        state.getCachedOverlaidFile(changedPath)?.orElse(null)
      }
    // A cached file lacking the review-file marker gets this review's file attached before it is
    // returned.
    cachedVf?.let { cached ->
      if (reviewFile != null && cached.getUserData(CHANGE_REVIEW_FILE_KEY) == null) {
        cached.putUserData(CHANGE_REVIEW_FILE_KEY, reviewFile)
      }
      return cached
    }
    // Deletions prefer the before content and others the new content, each falling back to the
    // other; if both are null, nothing is resolved.
    val afterContent =
      if (isDeleted) {
        matchingFileChange.diffInfo.before ?: matchingFileChange.newContent
      } else {
        matchingFileChange.newContent ?: matchingFileChange.diffInfo.before
      }
      ?: return null
    val effectiveChangedPath =
      ChangeReviewFileResolver.resolveEffectiveUnmodifiedPath(
        project,
        changedPath,
        state.fileChanges.value,
        remoteTarget,
      )
    // Exclusion rules are loaded only for remote reviews; for local ones they stay null and an
    // empty rule map is used.
    val loadedAiExcludeRules =
      remoteTarget?.let {
        ChangeReviewFileResolver.INSTANCE.ensureAiExcludeByDirLoaded(
          project,
          state,
          it,
          listOf(effectiveChangedPath),
        )
      }
    val displayPath = ChangeReviewFileResolver.toDisplayPath(project, changedPath, remoteTarget)
    val created =
      ChangeReviewFileResolver.createOverlaidVirtualFile(
        normalizedAbsolutePath = changedPath,
        content = afterContent,
        isActive = isStoreActive,
        vfsPath =
          ChangeReviewFileResolver.toReviewVfsPath(
            project,
            remoteTarget,
            metadata.reviewConversationId,
            changedPath,
          ),
        reviewRootDir = loadedAiExcludeRules?.reviewRootDir,
        aiExcludeByDir = loadedAiExcludeRules?.aiExcludeByDir ?: emptyMap(),
        remoteTarget = remoteTarget,
        displayPath = displayPath,
        isDeleted = isDeleted,
        reviewFile = reviewFile,
      )
    // Deleted files are always cached, without the ancestor check applied below.
    return if (isDeleted) {
      state.cacheDeletedOverlaidFile(changedPath, created)
    } else {
      // Only promote to the cache once every ancestor dir has been evaluated; otherwise the
      // file is returned without caching.
      if (
        loadedAiExcludeRules == null ||
          loadedAiExcludeRules.hasAllAncestorDirsEvaluated(effectiveChangedPath)
      ) {
        state.cacheOverlaidFile(changedPath, created)
      } else {
        created
      }
    }
  }

  // With no matching change, a local review has nothing further to read.
  if (remoteTarget == null) {
    return null
  }

  val unmodifiedPath =
    ChangeReviewFileResolver.resolveEffectiveUnmodifiedPath(
      project,
      normalizedTargetPath,
      state.fileChanges.value,
      remoteTarget,
    )
  // Any cache entry ends the lookup, including an empty one left by an earlier NotFound, which
  // returns null without asking the provider again.
  state.getCachedOverlaidFile(unmodifiedPath)?.let { cached ->
    cached.orElse(null)?.let { vf ->
      if (reviewFile != null && vf.getUserData(CHANGE_REVIEW_FILE_KEY) == null) {
        vf.putUserData(CHANGE_REVIEW_FILE_KEY, reviewFile)
      }
    }
    return cached.orElse(null)
  }

  // A missing or unavailable provider yields null and caches nothing.
  val provider =
    RemoteReviewProvider.findProviderById(remoteTarget.providerId)
      ?.takeIf { it.isAvailable(project) } ?: return null
  val loadedAiExcludeRules =
    ChangeReviewFileResolver.INSTANCE.ensureAiExcludeByDirLoaded(
      project,
      state,
      remoteTarget,
      listOf(unmodifiedPath),
    )
  val remoteVirtualFile =
    when (val readResult = provider.readUnmodifiedFile(project, remoteTarget, unmodifiedPath)) {
      is RemoteFileReadResult.Found ->
        ChangeReviewFileResolver.createOverlaidVirtualFile(
          normalizedAbsolutePath = unmodifiedPath,
          content = readResult.content,
          isActive = isStoreActive,
          vfsPath =
            ChangeReviewFileResolver.toReviewVfsPath(
              project,
              remoteTarget,
              metadata.reviewConversationId,
              unmodifiedPath,
            ),
          reviewRootDir = loadedAiExcludeRules.reviewRootDir,
          aiExcludeByDir = loadedAiExcludeRules.aiExcludeByDir,
          remoteTarget = remoteTarget,
          displayPath = ChangeReviewFileResolver.toDisplayPath(project, unmodifiedPath, remoteTarget),
          reviewFile = reviewFile,
        )
      // Caching null here makes later calls stop at the cache lookup above.
      RemoteFileReadResult.NotFound -> {
        state.cacheOverlaidFile(unmodifiedPath, null)
        return null
      }
      is RemoteFileReadResult.Unavailable -> return null
    }
  // Only promote to the cache once every ancestor dir has been evaluated; otherwise the file is
  // returned without caching.
  return if (loadedAiExcludeRules.hasAllAncestorDirsEvaluated(unmodifiedPath)) {
    // The cache call's result is returned, falling back to the new file when that result is null.
    state.cacheOverlaidFile(unmodifiedPath, remoteVirtualFile) ?: remoteVirtualFile
  } else {
    remoteVirtualFile
  }
}
