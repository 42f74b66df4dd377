package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.intellij.openapi.project.Project
import kotlinx.coroutines.sync.withLock

class ChangeReviewFileResolver {
  /**
   * Loads the AI exclude rules for a review. A result already resolved on the state is reused;
   * otherwise the rules are loaded under the state's lock and kept once they are complete.
   */
  internal suspend fun ensureAiExcludeByDirLoaded(
    project: Project,
    state: ChangeReviewState,
    remoteTarget: RemoteReviewTarget?,
    additionalPaths: Collection<String> = emptyList(),
  ): LoadedAiExcludeRules {
    val fileChanges = state.fileChanges.value
    val quickCheckRoot = resolveReviewRootDir(project, fileChanges, remoteTarget)
    val resolved = state.resolvedAiExcludeByDir
    // This unlocked check only skips the lock; it is repeated under the lock.
    if (resolved != null) {
      return LoadedAiExcludeRules(quickCheckRoot, resolved, true)
    }
    return state.aiExcludeLoadMutex.withLock {
      // Another caller may have finished loading while this one waited for the lock.
      val freshRoot = resolveReviewRootDir(project, state.fileChanges.value, remoteTarget)
      val resolvedUnderLock = state.resolvedAiExcludeByDir
      if (resolvedUnderLock != null) {
        return@withLock LoadedAiExcludeRules(freshRoot, resolvedUnderLock, true)
      }
      val loaded = loadRemoteAiExcludeRules(
        project = project,
        remoteTarget = remoteTarget,
        fileChanges = state.fileChanges.value,
        additionalPaths = additionalPaths,
        cached = state.cachedAiExcludeByDir,
      )
      // Only a complete load is kept on the state; an incomplete result is still returned, but the
      // next call loads the rules again.
      if (loaded.isComplete) state.resolvedAiExcludeByDir = loaded.aiExcludeByDir
      loaded
    }
  }

}
