package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.android.studio.ml.bot.ui.compose.toKeyedIconOrNull
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.CHANGE_REVIEW_FILE_KEY
import com.google.tools.aiplugin.editor.changereview.editor.DELETED_IN_REVIEW_KEY
import com.google.tools.aiplugin.editor.changereview.editor.REMOTE_FILE_DISPLAY_PATH_KEY
import com.google.tools.aiplugin.editor.changereview.editor.REMOTE_REVIEW_TARGET_KEY
import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.util.LinkedHashSet
import java.util.Optional
import java.util.concurrent.CancellationException
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeout

/**
 * Resolves workspace VirtualFiles against a change set from the change-review store.
 *
 * For remote targets, a missing file may either map to [WorkspaceFileResolution.Deleted]
 * or a local fallback, depending on [RemoteReviewTarget.fallbackToLocalSearch].
 */
class ChangeReviewFileResolver {

  /**
   * Resolves an overlaid [VirtualFile] for [path] within the given review [conversationId].
   *
   * Returns [WorkspaceFileResolution.FallThrough] if no store exists for [conversationId]; otherwise the
   * result of resolving [path] in that store.
   */
  suspend fun resolveFile(project: Project, conversationId: String, path: String): WorkspaceFileResolution {
    val store = ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
    ?: return WorkspaceFileResolution.FallThrough
    // Goes straight to the suspending lookup, which first checks loaded state and may then load
    // .aiexclude rules or read from the remote provider.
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
    if (reviewConversationId.isBlank()) return WorkspaceFileResolution.FallThrough

    // Strip any synthetic change-review URI from the requested path.
    val resolvedPath = stripChangeReviewUri(path, reviewConversationId)
                       ?: return WorkspaceFileResolution.FallThrough
    // A caller-supplied target wins. When neither it nor loaded metadata has one, the review is
    // treated as local, which changes root resolution, the early fall-through and caching below.
    val effectiveRemoteTarget = remoteTarget ?: store.loadedStateAndMetadata?.second?.remoteTarget

    // normalizeReviewPath gives null for URIs, file: paths, unstripped // roots and relative paths
    // without a project base. A null only skips the remote-cache branch; findFileChange can still
    // match through its other candidates.
    val normalizedRequestedPath = normalizeReviewPath(project, resolvedPath, effectiveRemoteTarget)
    // The second value is the candidate under which the change was found in the state's
    // normalized-path map. It is therefore the change's own normalized path, whatever spelling the
    // caller used, and serves as the overlay cache key.
    val (matchingChange, normalizedPath) =
      findFileChange(project, state, resolvedPath, normalizedRequestedPath, effectiveRemoteTarget)
      ?: run {
        // No direct FileChange match — the file is unmodified. For remote reviews, serve it from the
        // overlay cache if present; otherwise fall through to the local lookup.
        if (effectiveRemoteTarget != null && normalizedRequestedPath != null) {
          // Re-anchors onto the review root so the key matches the one under which
          // resolveFileInStore caches overlays of remote unmodified reads.
          val effectiveUnmodifiedPath = resolveEffectiveUnmodifiedPath(
            project, normalizedRequestedPath, state.fileChanges.value, effectiveRemoteTarget)
          // Null means nothing was recorded. An empty Optional is what a NotFound remote read
          // stores. A present file is a cached overlay.
          val cached = state.getCachedOverlaidFile(effectiveUnmodifiedPath)
          if (cached != null && cached.isPresent) {
            val file = cached.get()
            // Skip overlays marked as deleted in the review.
            if (file.getUserData(DELETED_IN_REVIEW_KEY) != true) {
              return WorkspaceFileResolution.Resolved(file)
            }
          }
          // A cache entry exists but no usable file, and local search is not allowed.
          if (cached != null && !effectiveRemoteTarget.fallbackToLocalSearch) {
            return WorkspaceFileResolution.Deleted
          }
        }
        return WorkspaceFileResolution.FallThrough
      }
    // Deleted changes, or changes without new content, resolve as deleted.
    val afterContent = matchingChange.newContent
    // A deletion or a change with null newContent resolves as Deleted even when an overlay for the
    // path is still cached.
    if (matchingChange.isDeletion || afterContent == null) {
      return WorkspaceFileResolution.Deleted
    }

    // Reuse a previously created overlay unless it is marked as deleted in the review.
    val existingOverlay = state.getCachedOverlaidFile(normalizedPath)
    // Both an empty Optional and an overlay tagged deleted lead to a fresh overlay built from
    // afterContent.
    val overlaidFile = existingOverlay?.orElse(null)?.takeIf { it.getUserData(DELETED_IN_REVIEW_KEY) != true }
                       ?: run {
                         // Use the resolved .aiexclude map if present; otherwise merge the cached map with
                         // the one derived from the diff, the latter taking precedence.
                         val cachedAiExcludeByDir = state.resolvedAiExcludeByDir
                         // resolvedAiExcludeByDir is only set after a complete load, so a non-null
                         // value is used as is. Otherwise a merged map is built per call, because
                         // this non-suspending method cannot run remote loads.
                         val effectiveAiExcludeByDir = cachedAiExcludeByDir ?: run {
                           val merged = LinkedHashMap<String, Optional<String>>()
                           merged.putAll(state.cachedAiExcludeByDir)
                           // Because putAll runs second, .aiexclude content from the diff
                           // overrides a cached entry for the same directory.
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
                         // The third argument reports whether the map is the resolved one from a
                         // complete load.
                         val aiExcludeRules = LoadedAiExcludeRules(
                           boundaryPath, effectiveAiExcludeByDir, cachedAiExcludeByDir != null)

                         // This one check decides both the early fall-through for remote reviews
                         // and whether the new overlay may be cached.
                         val hasAllAncestorAiExclude = aiExcludeRules.hasAllAncestorDirsEvaluated(effectiveChangedPath)

                         // For remote reviews with unevaluated ancestor directories, defer to an available
                         // remote provider.
                         if (!hasAllAncestorAiExclude && effectiveRemoteTarget != null) {
                           // Returning FallThrough lets resolveFileInStore, or the timed fallback
                           // in resolveVirtualFileByVfsPath, load the missing ancestor rules
                           // before building the overlay. When no provider is available, the
                           // overlay is built here from the rules already known.
                           val remoteProvider = RemoteReviewProvider.findProviderById(effectiveRemoteTarget.providerId)
                           val providerAvailable = remoteProvider?.isAvailable(project) ?: false
                           if (providerAvailable) {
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
                           reviewFile = store.virtualFile,
                         )

                         // Local reviews are cached here regardless of ancestor coverage, while
                         // remote ones need every ancestor evaluated.
                         if (shouldSeedCache) {
                           // Prefer the file the cache returns; fall back to the newly created one.
                           state.cacheOverlaidFile(normalizedPath, newFile) ?: newFile
                         } else {
                           newFile
                         }
                       }

    return WorkspaceFileResolution.Resolved(overlaidFile)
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
    // The conversation id comes from the store's metadata, so URIs are matched against the store's
    // own id rather than a caller's.
    val metadata = store.getMetadata()
    val reviewConversationId = metadata.reviewConversationId
    val reviewRelativePath = stripChangeReviewUri(path, reviewConversationId)
        ?: return WorkspaceFileResolution.FallThrough
    // Unlike the loaded-state pass, a path that cannot be normalized ends the lookup before any
    // matching.
    val normalizedTargetPath = normalizeReviewPath(project, reviewRelativePath, metadata.remoteTarget)
        ?: return WorkspaceFileResolution.FallThrough

    val reviewState = store.getState()
    // This synchronous pass runs first. A Resolved or Deleted result is returned directly;
    // FallThrough continues into steps that can suspend, load rules and read remote content.
    resolveLoadedFileInStore(
        project = project,
        store = store,
        state = reviewState,
        reviewConversationId = reviewConversationId,
        path = reviewRelativePath,
        remoteTarget = metadata.remoteTarget,
    )
        .takeIf { it !is WorkspaceFileResolution.FallThrough }
        ?.let { return it }

    // All later steps need a remote target, and the loaded-state pass above has already tried
    // every local candidate.
    val remoteTarget = metadata.remoteTarget ?: return WorkspaceFileResolution.FallThrough
    // A match reaching this point is one the loaded pass deferred because ancestor rules were
    // missing and the provider was available. This time the rules are loaded before the overlay is
    // built.
    findFileChange(project, reviewState, reviewRelativePath, normalizedTargetPath, remoteTarget)
      ?.let { (fileChange, changeEffectiveNormalizedPath) ->
        val afterContent = fileChange.newContent
        if (fileChange.isDeletion || afterContent == null) {
          return WorkspaceFileResolution.Deleted
        }
        // The root-anchored form is what ancestor .aiexclude directories are walked from.
        val changedPath = resolveEffectiveUnmodifiedPath(
            project,
            changeEffectiveNormalizedPath,
            reviewState.fileChanges.value,
            remoteTarget,
        )
        // Passing the path makes the loader probe its ancestor directories if the remote
        // .aiexclude search turns out incomplete.
        val rules = ensureAiExcludeByDirLoaded(project, store, listOf(changedPath))
        val overlaidVf = createOverlaidVirtualFile(
            normalizedAbsolutePath = changeEffectiveNormalizedPath,
            content = afterContent,
            isActive = store.activePredicate,
            vfsPath = toReviewVfsPath(project, remoteTarget, reviewConversationId, changeEffectiveNormalizedPath),
            reviewRootDir = rules.reviewRootDir,
            aiExcludeByDir = rules.aiExcludeByDir,
            remoteTarget = remoteTarget,
            displayPath = toDisplayPath(project, changeEffectiveNormalizedPath, remoteTarget),
            reviewFile = store.virtualFile,
        )
        // The key is the matched candidate, the same key resolveLoadedFileInStore uses, so both
        // paths share one cached overlay.
        val file = if (rules.hasAllAncestorDirsEvaluated(changedPath)) {
          reviewState.cacheOverlaidFile(changeEffectiveNormalizedPath, overlaidVf) ?: overlaidVf
        } else {
          overlaidVf
        }
        return WorkspaceFileResolution.Resolved(file)
      }

    // For example, with workspaceRootPath /ws and base path /home/p, "/home/p/src/A.kt" becomes
    // "/ws/src/A.kt", the path on which the provider is asked for unmodified content.
    val effectivePath = resolveEffectiveUnmodifiedPath(
        project,
        normalizedTargetPath,
        reviewState.fileChanges.value,
        remoteTarget,
    )

    // Consulting the cache first avoids repeating a remote read. An empty Optional answers from an
    // earlier NotFound, honoring fallbackToLocalSearch.
    reviewState.getCachedOverlaidFile(effectivePath)?.let { cached ->
      return if (cached.isPresent) {
        WorkspaceFileResolution.Resolved(cached.get())
      } else if (remoteTarget.fallbackToLocalSearch) {
        WorkspaceFileResolution.FallThrough
      } else {
        WorkspaceFileResolution.Deleted
      }
    }

    // A missing or unavailable provider gives the same outcome as NotFound but records nothing, so
    // a later call retries the read.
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
    // Suspends on the provider. Its three result kinds are handled below.
    val result = provider.readUnmodifiedFile(project, remoteTarget, effectivePath)
    return when (result) {
      is RemoteFileReadResult.Found -> {
        val overlaidVf = createOverlaidVirtualFile(
            normalizedAbsolutePath = effectivePath,
            content = result.content,
            isActive = store.activePredicate,
            vfsPath = toReviewVfsPath(project, remoteTarget, reviewConversationId, effectivePath),
            reviewRootDir = rules.reviewRootDir,
            aiExcludeByDir = rules.aiExcludeByDir,
            remoteTarget = remoteTarget,
            displayPath = toDisplayPath(project, effectivePath, remoteTarget),
            reviewFile = store.virtualFile,
        )
        // Like the diff-change branch, the overlay is cached only when its ancestor rules are all
        // known, otherwise a later call rebuilds it.
        val file = if (rules.hasAllAncestorDirsEvaluated(effectivePath)) {
          reviewState.cacheOverlaidFile(effectivePath, overlaidVf) ?: overlaidVf
        } else {
          overlaidVf
        }
        WorkspaceFileResolution.Resolved(file)
      }
      RemoteFileReadResult.NotFound -> {
        // Stores an empty Optional so the cache check above answers later lookups of this path
        // without another remote read.
        reviewState.cacheOverlaidFile(effectivePath, null)
        if (remoteTarget.fallbackToLocalSearch) {
          WorkspaceFileResolution.FallThrough
        } else {
          WorkspaceFileResolution.Deleted
        }
      }
      is RemoteFileReadResult.Unavailable -> {
        // Nothing is cached and fallbackToLocalSearch is ignored, so a provider that cannot answer
        // does not turn the file into Deleted.
        WorkspaceFileResolution.FallThrough
      }
    }
  }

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
    // The change list is read once, and every overlay and deleted path below comes from this
    // snapshot.
    val state = store.getState()
    val fileChanges = state.fileChanges.value
    val remoteTarget = store.getMetadata().remoteTarget
    // Without extra paths, ancestor probing in an incomplete load covers only the changed files.
    val aiExcludeRules = ensureAiExcludeByDirLoaded(project, store)
    // The root is passed to overlays only for remote reviews or when rules exist, matching
    // resolveLoadedFileInStore. With a null root and an empty map, createOverlaidVirtualFile
    // builds no synthetic parent.
    val effectiveReviewRootDir =
      aiExcludeRules.reviewRootDir.takeIf { remoteTarget != null || aiExcludeRules.aiExcludeByDir.isNotEmpty() }
    // Insertion order follows the change list. A later change with the same normalized path
    // replaces the earlier overlay entry.
    val modifiedAndAdded = LinkedHashMap<String, VirtualFile>()
    val deletedPaths = LinkedHashSet<String>()

    fileChanges.forEach { fileChange ->
      val normalizedPath = normalizeFileChangePath(project, fileChange)
      val afterContent = fileChange.newContent
      // Same deletion rule as the single-file lookups: a missing newContent counts as deleted.
      if (fileChange.isDeletion || afterContent == null) {
        deletedPaths += normalizedPath
      } else {
        // The root-anchored path is used only for the ancestor-coverage check. The cache key stays
        // the normalized change path.
        val effectiveChangedPath =
          resolveEffectiveUnmodifiedPath(
            project = project,
            normalizedTargetPath = normalizedPath,
            fileChanges = fileChanges,
            remoteTarget = remoteTarget,
          )
        // Cached overlays tagged deleted are rebuilt rather than reused.
        val cachedOverlaidFile =
          state.getCachedOverlaidFile(normalizedPath)?.orElse(null)?.takeIf {
            it.getUserData(DELETED_IN_REVIEW_KEY) != true
          }
        val virtualFile =
          cachedOverlaidFile
            ?: createOverlaidVirtualFile(
              normalizedAbsolutePath = normalizedPath,
              content = afterContent,
              isActive = store.activePredicate,
              vfsPath = toReviewVfsPath(project, remoteTarget, conversationId, normalizedPath),
              reviewRootDir = effectiveReviewRootDir,
              aiExcludeByDir = aiExcludeRules.aiExcludeByDir,
              remoteTarget = remoteTarget,
              displayPath = toDisplayPath(project, normalizedPath, remoteTarget),
              reviewFile = store.virtualFile,
            ).also {
              // An uncached overlay is rebuilt on the next call, possibly with more complete
              // rules.
              if (aiExcludeRules.hasAllAncestorDirsEvaluated(effectiveChangedPath)) {
                state.cacheOverlaidFile(normalizedPath, it)
              }
            }
        modifiedAndAdded[normalizedPath] = virtualFile
      }
    }

    return ConversationWorkspaceOverlay(
      modifiedAndAddedFiles = modifiedAndAdded,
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
    include: String = "",
    exclude: String = "",
    maxResults: Int,
  ): RemoteSearchResult<WorkspaceGrepMatch> {
    // Each missing piece (store, remote target, provider, availability) yields an empty result
    // rather than an error.
    val store =
      ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
        ?: return RemoteSearchResult.empty()
    val remoteTarget = store.getMetadata().remoteTarget ?: return RemoteSearchResult.empty()
    val provider =
      RemoteReviewProvider.findProviderById(remoteTarget.providerId) ?: return RemoteSearchResult.empty()
    if (!provider.isAvailable(project)) return RemoteSearchResult.empty()
    // copy keeps the provider's other result fields, such as partial or unavailable markers, and
    // only rewrites the items.
    val result =
      provider.searchUnmodifiedContent(
        project, remoteTarget, pattern, directory, fileFilter, include, exclude, maxResults)
    // Matches whose path does not normalize or resolve are dropped.
    return result.copy(
      items =
        result.items.mapNotNull { match ->
          val path = normalizeReviewPath(project, match.absoluteFilePath, remoteTarget) ?: return@mapNotNull null
          // The change list is re-read for each match, so anchoring uses the current state.
          val fileChanges = store.getState().fileChanges.value
          // Returned paths are anchored on the review root, the same form used as overlay cache
          // keys and remote read paths.
          resolveEffectiveUnmodifiedPath(project, path, fileChanges, remoteTarget)
              ?.let { relativePath -> match.copy(absoluteFilePath = relativePath) }
        }
      )
  }

  /**
   * Reads the state and remote target from the store, then delegates to the state-based overload.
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
   * The depth and result limits are passed unchanged to the provider, which defines their meaning.
   * The same empty-result rules as searchRemoteContent apply.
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
    // Raw provider paths go through the same normalization and re-anchoring as content matches.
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
            normalizedTargetPath = normalizedPath,
            fileChanges = store.getState().fileChanges.value,
            remoteTarget = remoteTarget,
          )
        }
      }
    )
  }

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
    // The root is computed before locking, for the fast path only. Under the lock it is recomputed
    // from the current change list.
    val quickCheckRoot = resolveReviewRootDir(project, fileChanges, remoteTarget)
    val resolved = state.resolvedAiExcludeByDir
    if (resolved != null) {
      return LoadedAiExcludeRules(quickCheckRoot, resolved, true)
    }
    // The mutex serializes loads so concurrent callers do not repeat the remote search and reads,
    // and the resolved map is checked again once the lock is held.
    return state.aiExcludeLoadMutex.withLock {
      // Another caller may have finished loading while this one waited for the lock.
      val freshRoot = resolveReviewRootDir(project, state.fileChanges.value, remoteTarget)
      val resolvedUnderLock = state.resolvedAiExcludeByDir
      if (resolvedUnderLock != null) {
        return@withLock LoadedAiExcludeRules(freshRoot, resolvedUnderLock, true)
      }
      // additionalPaths only matter when the remote .aiexclude search is incomplete and ancestor
      // probing runs.
      val loaded = loadRemoteAiExcludeRules(
        project = project,
        remoteTarget = remoteTarget,
        fileChanges = state.fileChanges.value,
        additionalPaths = additionalPaths,
        cachedAiExcludeByDir = state.cachedAiExcludeByDir,
      )
      // An incomplete result is returned but not stored, so the next call loads again. Its
      // per-directory entries are not kept on the state by this method.
      if (loaded.isComplete) state.resolvedAiExcludeByDir = loaded.aiExcludeByDir
      loaded
    }
  }

  internal suspend fun loadRemoteAiExcludeRules(
    project: Project,
    remoteTarget: RemoteReviewTarget?,
    fileChanges: List<FileChange>,
    additionalPaths: Collection<String> = emptyList(),
    cachedAiExcludeByDir: Map<String, Optional<String>>? = null,
  ): LoadedAiExcludeRules {
    // Yields "/" when no root can be determined.
    val rootDirectory = resolveReviewRootDir(project, fileChanges, remoteTarget)
    val changedFileAiExcludeRules = buildDiffAiExcludeMap(project, fileChanges, remoteTarget)
    val aiExcludeRulesByDirectory = mutableMapOf<String, Optional<String>>()
    // Cached entries go in first, and diff entries from buildDiffAiExcludeMap override them.
    cachedAiExcludeByDir?.let { aiExcludeRulesByDirectory.putAll(it) }
    aiExcludeRulesByDirectory.putAll(changedFileAiExcludeRules)
    // Reported as the third argument in negated form, so true there means the map is complete.
    var searchUnavailable = false

    // Local reviews use only cached and diff entries and are reported complete.
    if (remoteTarget == null) {
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

    val remoteReviewHostProvider = RemoteReviewProvider.findProviderById(remoteTarget.providerId)
    val providerAvailable = remoteReviewHostProvider?.takeIf { provider ->
      provider.isAvailable(project)
    }
    // A registered but unavailable provider makes the result incomplete. An unregistered provider
    // id falls to the next return and is reported complete with the same maps.
    if (remoteReviewHostProvider != null && providerAvailable == null) {
      searchUnavailable = true
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

    val remoteFileSearchProvider = providerAvailable
                                   ?: return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    val candidatePaths = LinkedHashSet<String>()
    // For example, root "/ws" gives "/ws/.aiexclude" and root "/" gives "/.aiexclude". The root
    // file is always a candidate, whether or not the search finds it.
    val rootAiExcludePath =
      if (rootDirectory == "/") "/.aiexclude" else rootDirectory.trimEnd('/') + "/.aiexclude"
    candidatePaths.add(rootAiExcludePath)

    // When the provider reports a partial result for this limit, the ancestor probing below runs.
    val aiExcludeSearchLimit = 100
    // Cancellation and control-flow exceptions are rethrown so coroutine cancellation and platform
    // control flow keep working. Any other failure becomes null and counts as an incomplete
    // search.
    val aiExcludeSearchResult = try {
      remoteFileSearchProvider.searchUnmodifiedFilePaths(
        project,
        remoteTarget,
        ".aiexclude",
        maxResults = aiExcludeSearchLimit,
      )
    }
    catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      null
    }
    val searchIncomplete = aiExcludeSearchResult == null ||
                           aiExcludeSearchResult.unavailableReason != null ||
                           aiExcludeSearchResult.isPartial
    if (searchIncomplete) {
      searchUnavailable = true
    }
    if (aiExcludeSearchResult != null) {
      // Hits are anchored on the review root. Only those whose last segment is exactly .aiexclude
      // become candidates.
      for (rawPath in aiExcludeSearchResult.items) {
        val normalized = normalizeReviewPath(project, rawPath, remoteTarget)?.let {
          resolveEffectiveUnmodifiedPath(project, it, fileChanges, remoteTarget)
        } ?: continue
        if (normalized.endsWith("/.aiexclude")) {
          candidatePaths.add(normalized)
        }
      }
    }
    // Without a complete search, probe every ancestor directory of the touched files.
    if (searchIncomplete) {
      // A single set is shared across all paths, and collectAncestorDirs stops adding once it
      // holds 32 directories.
      val ancestorDirs = LinkedHashSet<String>()
      for (extraPath in additionalPaths) {
        collectAncestorDirs(rootDirectory, ancestorDirs, aiExcludeRulesByDirectory, extraPath)
      }
      for (fileChange in fileChanges) {
        collectAncestorDirs(
          rootDirectory,
          ancestorDirs,
          aiExcludeRulesByDirectory,
          resolveEffectiveUnmodifiedPath(
            project,
            normalizeFileChangePath(project, fileChange),
            fileChanges,
            remoteTarget,
          ),
        )
      }
      // For example, ancestor "/ws/src/app" becomes candidate "/ws/src/app/.aiexclude".
      for (ancestorDir in ancestorDirs) {
        candidatePaths.add(ancestorDir.trimEnd('/') + "/.aiexclude")
      }
    }

    // The directory comes from cutting off the file name: "/ws/src/.aiexclude" gives "/ws/src",
    // and "/.aiexclude" gives "" and then "/". Directories already in the map are skipped so they
    // are not read again.
    val aiExcludePathsToRead = candidatePaths.mapNotNull { candidatePath ->
      val dirPath = candidatePath.substringBeforeLast('/', "").ifEmpty { "/" }
      if (aiExcludeRulesByDirectory.containsKey(dirPath)) null else dirPath to candidatePath
    }
    if (aiExcludePathsToRead.isEmpty()) {
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

    // At most 8 remote reads run at once.
    val readSemaphore = Semaphore(8)
    // Reads the missing .aiexclude files with bounded concurrency.
    val readResults = coroutineScope {
      aiExcludePathsToRead.map { (dirPath, candidatePath) ->
        async {
          readSemaphore.withPermit {
            dirPath to remoteFileSearchProvider.readUnmodifiedFile(project, remoteTarget, candidatePath)
          }
        }
      }.awaitAll()
    }
    // Results are applied one after another on this coroutine once all reads finish, so the map is
    // never written concurrently.
    readResults.forEach { (dirPath, readResult) ->
      when (readResult) {
        is RemoteFileReadResult.Found -> {
          // An empty Optional records a directory checked and found to have no .aiexclude.
          // Unavailable leaves the directory absent and marks the whole load incomplete.
          aiExcludeRulesByDirectory[dirPath] = Optional.of(readResult.content)
        }
        RemoteFileReadResult.NotFound -> {
          aiExcludeRulesByDirectory[dirPath] = Optional.empty<String>()
        }
        is RemoteFileReadResult.Unavailable -> {
          searchUnavailable = true
        }
      }
    }

    return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
  }

  private fun collectAncestorDirs(
    rootDir: String,
    resultSet: LinkedHashSet<String>,
    aiExcludeRulesByDirectory: Map<String, Optional<String>>,
    path: String,
  ) {
    // Starts at the file's parent. For root "/ws" and path "/ws/a/b/F.kt", it adds "/ws/a/b" and
    // then "/ws/a" and stops at "/ws"; the root's own file is already a candidate.
    var currentDir = path.substringBeforeLast('/', "").ifEmpty { "/" }
    while (currentDir.isNotEmpty() && currentDir != "/" && currentDir != rootDir &&
           resultSet.size < 32 &&
           (rootDir == "/" || currentDir.startsWith("$rootDir/"))
    ) {
      // Directories with known rules are walked through but not added, so the walk still reaches
      // their ancestors.
      if (!aiExcludeRulesByDirectory.containsKey(currentDir)) {
        resultSet.add(currentDir)
      }
      val parentDir = currentDir.substringBeforeLast('/', "").ifEmpty { "/" }
      // Guards against a path whose parent does not shorten, which would otherwise loop.
      if (parentDir == currentDir) {
        break
      }
      currentDir = parentDir
    }
  }

  companion object {
    /**
     * The class holds no state of its own, so one shared instance serves all static entry points.
     */
    internal val INSTANCE = ChangeReviewFileResolver()
    suspend fun resolveFile(
      project: Project,
      conversationId: String,
      path: String,
    ): WorkspaceFileResolution {
      // A blank id cannot match a store, so it is rejected before any store lookup.
      if (conversationId.isBlank()) return WorkspaceFileResolution.FallThrough
      return INSTANCE.resolveFile(project, conversationId, path)
    }

    /**
     * Only stores whose state and metadata are already loaded are considered, and nothing is
     * loaded here. The first open project and store whose conversation prefix matches supplies the
     * provider icon.
     */
    internal fun resolveProviderIconForVfsPath(rawVfsPath: String): KeyedIcon? {
      val cleanVfsPath = FileUtil.toSystemIndependentName(rawVfsPath.trim())
        .removePrefix("changereview://")
        .trimStart('/')
      // A bare scheme or empty input names no conversation, so no icon is looked up.
      if (cleanVfsPath.isBlank()) return null

      return ProjectManager.getInstanceIfCreated()?.openProjects
        ?.filter { !it.isDisposed }
        ?.firstNotNullOfOrNull { project ->
            ChangeReviewStoreManager.getInstance(project).activeStores().firstNotNullOfOrNull { store ->
            val (_, metadata) = store.loadedStateAndMetadata ?: return@firstNotNullOfOrNull null
            // The metadata half of the loaded pair may be null, and such stores are skipped.
            metadata ?: return@firstNotNullOfOrNull null
            matchStoreVfsPrefix(metadata.reviewConversationId, cleanVfsPath) ?: return@firstNotNullOfOrNull null
            metadata.remoteTarget
              ?.providerId
              ?.let { RemoteReviewProvider.findProviderById(it) }
              ?.toKeyedProviderIcon()
          }
        }
    }

    /**
     * A declared icon key is used directly. Otherwise the icon is converted, with the provider's
     * runtime class passed along for the key.
     */
    private fun RemoteReviewProvider.toKeyedProviderIcon(): KeyedIcon? {
      val key = iconKey
      if (key != null) return KeyedIcon(key)

      return icon?.toKeyedIconOrNull(javaClass)
    }

    @Suppress("detekt:TooGenericExceptionCaught", "detekt:SwallowedException")
    internal fun resolveVirtualFileByVfsPath(rawVfsPath: String): VirtualFile? {
      val normalizedRawVfsPath = FileUtil.toSystemIndependentName(rawVfsPath.trim())
      if (normalizedRawVfsPath.contains("://") &&
        !normalizedRawVfsPath.startsWith("changereview://", ignoreCase = true)
      ) {
        return null
      }
      val cleanVfsPath =
        normalizedRawVfsPath
          .removePrefix("changereview://")
          .trimStart('/')
      if (cleanVfsPath.isBlank()) return null

      // Projects and active stores are tried in order, and the first Resolved or Deleted answer
      // ends the search. FallThrough moves on to the next store.
      ProjectManager.getInstanceIfCreated()?.openProjects
        ?.filter { !it.isDisposed }
        ?.forEach { project ->
          ChangeReviewStoreManager.getInstance(project).activeStores().forEach { store ->
            val (sessionState, metadata) = store.loadedStateAndMetadata ?: return@forEach
            val relPath = matchStoreVfsPrefix(metadata.reviewConversationId, cleanVfsPath) ?: return@forEach

            // A non-suspending pass over loaded state runs first and answers most lookups without
            // blocking.
            when (val resolution = INSTANCE.resolveLoadedFileInStore(project, store, sessionState, metadata.reviewConversationId, relPath, metadata.remoteTarget)) {
              is WorkspaceFileResolution.Resolved -> return resolution.virtualFile
              WorkspaceFileResolution.Deleted -> return null
              WorkspaceFileResolution.FallThrough -> {}
            }

            // The blocking remote fallback runs only for remote reviews and only off the UI thread
            // and outside read actions. runBlocking there would freeze the UI or hold the read
            // lock during remote I/O.
            val application = ApplicationManager.getApplication()
            if (metadata.remoteTarget != null &&
              !(application?.isDispatchThread == true) &&
              !(application?.isReadAccessAllowed == true)
            ) {
              val timeoutResult =
                runCatching {
                  runBlocking {
                    // Waits at most 15 seconds; a timeout makes the result null and moves on to
                    // the next store.
                    withTimeout(15_000L) {
                      resolveLoadedFileInStoreOnTimeout(
                        project,
                        store,
                        relPath,
                      )
                    }
                  }
                }
              // Control-flow exceptions propagate; any other failure, including a timeout, falls through.
              val timeoutException = timeoutResult.exceptionOrNull()
              // runCatching also catches control-flow exceptions, so they are rethrown here to
              // keep the platform's control flow intact.
              if (timeoutException is ControlFlowException) {
                throw timeoutException
              }

              when (val resolution = timeoutResult.getOrNull()) {
                is WorkspaceFileResolution.Resolved -> return resolution.virtualFile
                WorkspaceFileResolution.Deleted -> return null
                WorkspaceFileResolution.FallThrough, null -> {}
              }
            }
          }
        }
      return null
    }

    /**
     * Leading and trailing slashes are dropped from the id, and the trailing "/" in the match
     * keeps "c10/x" from matching id "c1". For example, "c1/src/A.kt" gives "src/A.kt". A blank id
     * never matches.
     */
    internal fun matchStoreVfsPrefix(reviewConversationId: String, cleanVfsPath: String): String? {
      val convId = reviewConversationId.trim('/')
      if (convId.isNotEmpty() && cleanVfsPath.startsWith("$convId/")) {
        return cleanVfsPath.removePrefix("$convId/").trimStart('/')
      }
      return null
    }

    internal fun stripChangeReviewUri(rawPath: String, reviewConversationId: String): String? {
      val normalized = FileUtil.toSystemIndependentName(rawPath.trim())
      val cleanPath = stripDiffSidePrefixFromUri(normalized)
      if (!cleanPath.startsWith("changereview://", ignoreCase = true)) {
        return cleanPath
      }
      val contentWithoutScheme = cleanPath.substring("changereview://".length).trimStart('/')
      return matchStoreVfsPrefix(reviewConversationId, contentWithoutScheme)
    }

    internal fun stripDiffSidePrefixFromUri(path: String): String =
      if (
        (path.startsWith("a/") || path.startsWith("b/")) &&
        path.substring(2).trimStart('/').startsWith("changereview://", ignoreCase = true)
      ) {
        path.substring(2).trimStart('/')
      } else {
        path
      }

    /**
     * Precedence runs as follows. A remote workspace root comes first. A remote review uses the
     * local base path only when its changes lie under it, or when there are none. Any other remote
     * review gets null. Local reviews use the base path, which may itself be null.
     */
    internal fun effectiveRootBasePath(
      project: Project?,
      remoteTarget: RemoteReviewTarget? = null,
      fileChanges: List<FileChange> = emptyList(),
    ): String? {
      val localBasePath = project?.basePath?.let { FileUtil.toSystemIndependentName(it)?.trimEnd('/') }
      val workspaceRootPath = remoteTarget?.workspaceRootPath?.let { FileUtil.toSystemIndependentName(it)?.trimEnd('/') }
      return when {
        !workspaceRootPath.isNullOrBlank() -> workspaceRootPath
        remoteTarget != null && !localBasePath.isNullOrBlank() && isReviewAnchoredUnderBasePath(project, localBasePath, fileChanges) ->
          localBasePath
        remoteTarget != null -> null
        else -> localBasePath
      }
    }

    /**
     * The VFS path is built from the display path, so it is relative to the workspace root, base
     * path or repo rather than absolute.
     */
    internal fun toReviewVfsPath(
      project: Project,
      remoteTarget: RemoteReviewTarget?,
      reviewConversationId: String,
      absoluteOrRelativePath: String,
    ): String {
      val absolutePath = FileUtil.toSystemIndependentName(absoluteOrRelativePath)
      val rel = toDisplayPath(project, absolutePath, remoteTarget)
      return ChangeReviewVirtualFileSystem.toVfsPath(reviewConversationId, rel)
    }

    internal fun toVfsOrDisplayPath(
      project: Project,
      remoteTarget: RemoteReviewTarget?,
      reviewConversationId: String,
      absoluteOrRelativePath: String,
    ): String {
      return if (remoteTarget != null) {
        "changereview://${toReviewVfsPath(project, remoteTarget, reviewConversationId, absoluteOrRelativePath)}"
      } else {
        absoluteOrRelativePath
      }
    }

    /** Removes a leading `//depot/google3/`, `//depot/` or `//google3/` root from a normalized path. */
    internal fun stripDepotAndDiffPrefix(normalized: String): String =
      when {
        normalized.startsWith("//depot/google3/") -> normalized.removePrefix("//depot/google3/").trimStart('/')
        normalized.startsWith("//depot/") -> normalized.removePrefix("//depot/").trimStart('/')
        normalized.startsWith("//google3/") -> normalized.removePrefix("//google3/").trimStart('/')
        else -> normalized
      }

    /** Resolves [rawPath] to a canonical absolute path, or null if it cannot be resolved. */
    internal fun normalizeReviewPath(
      project: Project?,
      rawPath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String? =
      when {
        // Returns null for blank input.
        rawPath.isBlank() -> null
        else -> {
          val trimmed = FileUtil.toSystemIndependentName(rawPath.trim())
          when {
            // URIs and file: references are rejected instead of being parsed.
            trimmed.contains("://") ||
              trimmed.startsWith("file:", ignoreCase = true) -> null
            else -> {
              val normalized = stripDepotAndDiffPrefix(trimmed)
              when {
                // A // root left over after stripping belongs to no known depot form and is
                // rejected.
                normalized.isBlank() || normalized.startsWith("//") -> null
                else -> {
                  val ioFile = File(normalized)
                  val basePath = project?.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
                  // Canonicalization resolves "." and "..". For example, on a local review whose
                  // base path is "C:/proj", "/src/A.kt" is resolved against the base and gives
                  // "C:/proj/src/A.kt".
                  when {
                    // Slash-rooted paths stay absolute unless there is no remote target and the
                    // project root itself is not slash-rooted
                    ioFile.isAbsolute ||
                      (normalized.startsWith("/") && (remoteTarget != null || basePath == null || basePath.startsWith("/"))) ->
                      FileUtil.toCanonicalPath(normalized)
                    // A relative path cannot be anchored without a project base path.
                    project == null || basePath == null -> null
                    else ->
                      // Strip google3/ prefix when the project root already is google3
                      // (e.g. basePath = /path/google3, path = google3/trash/foo.java)
                      FileUtil.toCanonicalPath(
                        File(
                          basePath,
                          normalized.trimStart('/')
                            .let { cleaned ->
                              if (basePath.endsWith("/google3") && cleaned.startsWith("google3/"))
                                cleaned.removePrefix("google3/").trimStart('/')
                              else
                                cleaned
                            },
                        ).path,
                      )
                  }
                }
              }
            }
          }
        }
      }

    /**
     * Returns a root-relative, Linux-style path candidate for safe matching.
     */
    internal fun cleanRelativeCandidatePath(
      project: Project?,
      rawPath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String? {
      // The remote workspace root is stripped first, then the project base, then a bare leading
      // slash. For example, with workspace root "/ws", "/ws/./src/A.kt" gives "src/A.kt" and
      // "/ws/google3/x/Y.kt" gives "x/Y.kt".
      return when {
        rawPath.isBlank() -> null
        else -> {
          val trimmed = FileUtil.toSystemIndependentName(rawPath.trim())
          when {
            trimmed.contains("://") ||
              trimmed.startsWith("file:", ignoreCase = true) -> null
            else -> {
              var clean = stripDepotAndDiffPrefix(trimmed)
              // Depot paths that keep a // root cannot be made root-relative.
              if (clean.startsWith("//")) return null
              val workspaceRoot = remoteTarget?.workspaceRootPath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
              val basePath = project?.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
              clean = when {
                !workspaceRoot.isNullOrBlank() && clean.startsWith("$workspaceRoot/") -> clean.removePrefix("$workspaceRoot/")
                basePath != null && clean.startsWith("$basePath/") -> clean.removePrefix("$basePath/")
                clean.startsWith("/") -> clean.trimStart('/')
                else -> clean
              }
              clean = clean.removePrefix("./").removePrefix("google3/").trimStart('/')
              // Rejects results starting with ".." or containing "/../", so a candidate cannot
              // climb out of the root it is later joined to.
              clean.takeIf { it.isNotBlank() && !it.startsWith("..") && !it.contains("/../") }
            }
          }
        }
      }
    }

    /**
     * Works for a URI of any conversation by dropping the scheme and the first segment, the
     * conversation id. A URI with nothing after the id gives "". Input without the scheme comes
     * back exactly as given.
     */
    private fun stripAnyChangeReviewUriPrefix(rawPath: String): String {
      val normalized = stripDiffSidePrefixFromUri(FileUtil.toSystemIndependentName(rawPath.trim()))
      if (!normalized.startsWith("changereview://", ignoreCase = true)) return rawPath
      return normalized.substring("changereview://".length).trimStart('/').substringAfter('/', missingDelimiterValue = "")
    }

    internal fun findMatchingFileChange(
      project: Project?,
      fileChanges: List<FileChange>,
      rawPath: String,
      normalizedTargetPath: String? = null,
      remoteTarget: RemoteReviewTarget? = null,
      expectedConversationId: String? = null,
    ): FileChange? {
      // With an expected conversation, URIs of other conversations end the search with null.
      val pathWithoutUri =
        if (expectedConversationId != null) stripChangeReviewUri(rawPath, expectedConversationId) ?: return null
        else stripAnyChangeReviewUriPrefix(rawPath)
      // When a remote target names a provider, that provider rewrites the path into its own
      // reviewed-file form first. Without a provider, the path is used as is.
      val providerNormalizedPath = remoteTarget?.let { target ->
        RemoteReviewProvider.findProviderById(target.providerId)?.normalizeReviewedFilePath(pathWithoutUri) ?: pathWithoutUri
      } ?: pathWithoutUri

      val effectiveNormalizedTargetPath = normalizedTargetPath ?: normalizeReviewPath(project, providerNormalizedPath, remoteTarget)

      // An exact normalized-path match is tried before the looser candidate forms.
      if (effectiveNormalizedTargetPath != null) {
        val match = fileChanges.firstOrNull { normalizeFileChangePath(project, it) == effectiveNormalizedTargetPath }
        if (match != null) return match
      }

      // Looser forms are tried next, then the same again without a leading "a/" or "b/". For
      // example, "b/src/A.kt" is retried as "src/A.kt".
      val cleanCandidate = cleanRelativeCandidatePath(project, providerNormalizedPath, remoteTarget) ?: return null
      return matchFileChangeByCleanCandidate(project, fileChanges, cleanCandidate, remoteTarget)
        ?: stripLeadingDiffSidePrefix(cleanCandidate)?.let { trimmed -> matchFileChangeByCleanCandidate(project, fileChanges, trimmed, remoteTarget) }
    }

    private fun matchFileChangeByCleanCandidate(
      project: Project?,
      fileChanges: List<FileChange>,
      cleanCandidate: String,
      remoteTarget: RemoteReviewTarget?,
    ): FileChange? {
      // Two anchored forms are prepared: one normalized like the change paths, one joined onto the
      // effective review root.
      val absoluteCandidate = normalizeReviewPath(project, cleanCandidate, remoteTarget)
      val reviewRootCandidate = effectiveRootBasePath(project, remoteTarget, fileChanges)?.let { "$it/$cleanCandidate" }
      // Any one of five forms is enough. For example, a change path "src/A.kt" with base "/p"
      // normalizes to "/p/src/A.kt" and matches candidate "src/A.kt" through its absolute form.
      return fileChanges.firstOrNull { fileChange ->
        val fileChangePath = normalizeFileChangePath(project, fileChange)
        val fileChangeClean = cleanRelativeCandidatePath(project, fileChange.path.invariantSeparatorsPathString, remoteTarget)
        fileChangePath == cleanCandidate ||
          fileChangePath == "/$cleanCandidate" ||
          fileChangePath == absoluteCandidate ||
          fileChangePath == reviewRootCandidate ||
          fileChangeClean == cleanCandidate
      }
    }

    /**
     * Requires something after the prefix, so "a/" alone, or "a//" which trims to blank, gives
     * null.
     */
    private fun stripLeadingDiffSidePrefix(candidate: String): String? =
      if (candidate.startsWith("a/") && candidate.length > 2) candidate.removePrefix("a/").trimStart('/').takeIf(String::isNotBlank)
      else if (candidate.startsWith("b/") && candidate.length > 2) candidate.removePrefix("b/").trimStart('/').takeIf(String::isNotBlank)
      else null

    /**
     * Re-anchors a normalized path that points into [project.basePath], or a root-relative path
     * outside the review root, onto the effective review root, preserving the relative suffix.
     */
    internal fun resolveEffectiveUnmodifiedPath(
      project: Project,
      normalizedTargetPath: String,
      fileChanges: List<FileChange> = emptyList(),
      remoteTarget: RemoteReviewTarget? = null,
    ): String {
      // With no effective root, paths under the base become root-relative. For example, base
      // "/home/p" turns "/home/p/src/A.kt" into "/src/A.kt".
      val basePath = project.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
      val anchoredRoot = effectiveRootBasePath(project, remoteTarget, fileChanges) ?: return if (!basePath.isNullOrBlank() && normalizedTargetPath.startsWith("$basePath/")) {
        // Preserve the user's relative structure by making it root-relative (starting with /)
        val rel = normalizedTargetPath.removePrefix("$basePath/").trimStart('/')
        if (rel.isNotBlank()) "/$rel" else normalizedTargetPath
      } else normalizedTargetPath

      // Re-anchor a whole-client path that coincides with the IDE's base onto the review root.
      if (!basePath.isNullOrBlank() && anchoredRoot != basePath && normalizedTargetPath.startsWith("$basePath/")) {
        // For example, with base "/home/p" and root "/ws", "/home/p/src/A.kt" becomes
        // "/ws/src/A.kt". A relative part with ".." segments is not re-anchored.
        val rel = normalizedTargetPath.removePrefix("$basePath/").trimStart('/')
        if (rel.isNotBlank() && !rel.startsWith("..") && !rel.contains("/../")) {
          return FileUtil.toSystemIndependentName(File(anchoredRoot, rel).path)
        }
      }

      // A path already at or under the review root is returned unchanged.
      if (normalizedTargetPath == anchoredRoot || normalizedTargetPath.startsWith("$anchoredRoot/")) {
        return normalizedTargetPath
      }

      // Root-relative paths outside the review root are re-anchored onto it.
      if (normalizedTargetPath.startsWith("/")) {
        // For example, with root "/ws", "/src/A.kt" becomes "/ws/src/A.kt". Traversal segments
        // block the join.
        val rel = normalizedTargetPath.trimStart('/')
        if (rel.isNotBlank() && !rel.startsWith("..") && !rel.contains("/../")) {
          return FileUtil.toSystemIndependentName(File(anchoredRoot, rel).path)
        }
      }

      // Relative paths and paths blocked by traversal checks come back as given.
      return normalizedTargetPath
    }

    /**
     * Returns the active review root directory, or "/" when none is known.
     */
    internal fun resolveReviewRootDir(
      project: Project,
      fileChanges: List<FileChange>,
      remoteTarget: RemoteReviewTarget?,
    ): String =
      effectiveRootBasePath(project, remoteTarget, fileChanges)?.takeIf(String::isNotBlank) ?: "/"

    /**
     * Only changes to .aiexclude files contribute, keyed by their root-anchored parent directory.
     * A bare ".aiexclude" has no slash and is keyed under "/".
     */
    internal fun buildDiffAiExcludeMap(
      project: Project,
      fileChanges: List<FileChange>,
      remoteTarget: RemoteReviewTarget?,
    ): Map<String, Optional<String>> = buildMap {
      fileChanges.forEach { fileChange ->
        val normalizedPath = normalizeFileChangePath(project, fileChange)
        if (!normalizedPath.endsWith("/.aiexclude") && normalizedPath != ".aiexclude") return@forEach

        val effectiveNormalizedPath = resolveEffectiveUnmodifiedPath(project, normalizedPath, fileChanges, remoteTarget)
        val dirPath = effectiveNormalizedPath.substringBeforeLast('/', missingDelimiterValue = "").ifEmpty { "/" }
        val after = fileChange.newContent
        val before = fileChange.originalContent
        // A deleted .aiexclude keeps its original rules. For example, deleting "/ws/a/.aiexclude"
        // with original text "x" maps "/ws/a" to "x"; a blank original maps to an empty Optional.
        val content: Optional<String> = when {
          !fileChange.isDeletion && after != null -> Optional.of(after)
          !before.isNullOrBlank() -> Optional.of(before)
          else -> Optional.empty()
        }
        put(dirPath, content)
      }
    }

    /** Caches, per parent directory, the enclosing git repo root (empty when there is none). */
    private val enclosingGitRepoRootCache: MutableMap<String, Optional<String>> =
      createBoundedLruCache(256)

    /**
     * Returns a display path for [normalizedAbsolutePath], relative to the remote workspace root,
     * the project base path, the enclosing git repo or a parent of the base path when possible.
     */
    internal fun toDisplayPath(
      project: Project,
      normalizedAbsolutePath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String {
      // Precedence runs as follows. The remote workspace root comes first, then the project base.
      // A remote review with no workspace root just drops leading slashes. After that come the
      // enclosing git repo, a parent or grandparent of the base, and finally the path without
      // leading slashes.
      val workspaceRoot =
        remoteTarget?.workspaceRootPath?.let { FileUtil.toSystemIndependentName(it).trimEnd('/') }
      if (
        !workspaceRoot.isNullOrBlank() && normalizedAbsolutePath.startsWith("$workspaceRoot/")
      ) {
        return normalizedAbsolutePath.removePrefix("$workspaceRoot/")
      }
      val basePath = project.basePath?.let { FileUtil.toSystemIndependentName(it).trimEnd('/') }
      if (!basePath.isNullOrBlank() && normalizedAbsolutePath.startsWith("$basePath/")) {
        return normalizedAbsolutePath.removePrefix("$basePath/")
      }
      // For example, with a remote target and no workspace root, "/src/A.kt" is shown as
      // "src/A.kt" without touching the local disk.
      if (remoteTarget != null && workspaceRoot.isNullOrBlank()) {
        return normalizedAbsolutePath.trimStart('/')
      }

      // Walk up from the file's directory to the nearest ancestor containing `.git`.
      findEnclosingGitRepoRoot(normalizedAbsolutePath)?.let { repoRoot ->
        if (normalizedAbsolutePath.startsWith("$repoRoot/")) {
          return normalizedAbsolutePath.removePrefix("$repoRoot/")
        }
      }

      // For `<parent>/<base>/...` layouts, display the path relative to the parent or grandparent.
      if (!basePath.isNullOrBlank()) {
        // For example, with base "/home/u/repo/app", "/home/u/repo/lib/B.kt" shows as "lib/B.kt"
        // through the parent, and "/home/u/other/C.kt" shows as "other/C.kt" through the
        // grandparent.
        val parentBase = basePath.substringBeforeLast('/', "")
        val grandParentBase = parentBase.substringBeforeLast('/', "")
        val commonParent =
          when {
            parentBase.isNotBlank() && normalizedAbsolutePath.startsWith("$parentBase/") -> parentBase
            grandParentBase.isNotBlank() && normalizedAbsolutePath.startsWith("$grandParentBase/") ->
              grandParentBase
            else -> null
          }
        if (commonParent != null) {
          return normalizedAbsolutePath.removePrefix("$commonParent/")
        }
      }

      if (normalizedAbsolutePath.startsWith("/")) {
        return normalizedAbsolutePath.trimStart('/')
      }
      return normalizedAbsolutePath
    }

    /**
     * Walks up from a file's directory to the nearest ancestor containing a `.git` entry (file or
     * directory) and returns its absolute path.
     */
    private fun findEnclosingGitRepoRoot(normalizedAbsolutePath: String): String? {
      // A bare file name has no parent directory and gives null.
      val parentDir = File(normalizedAbsolutePath).parentFile ?: return null
      val cacheKey = FileUtil.toSystemIndependentName(parentDir.path).trimEnd('/')
      enclosingGitRepoRootCache[cacheKey]?.let { cached ->
        return cached.orElse(null)
      }

      var current: File? = parentDir
      var foundRoot: String? = null
      while (current != null) {
        // Checks the local disk at each ancestor up to the file-system root. The outcome is cached
        // per starting directory, whether a root was found or not.
        if (File(current, ".git").exists()) {
          foundRoot = FileUtil.toSystemIndependentName(current.path).trimEnd('/')
          break
        }
        current = current.parentFile
      }
      enclosingGitRepoRootCache.put(cacheKey, Optional.ofNullable(foundRoot))
      return foundRoot
    }

    internal fun findFileChangeByNormalizedPath(
      project: Project,
      state: ChangeReviewState,
      normalizedPath: String,
    ): FileChange? {
      // The state builds or reuses its path map from the base path and this normalizer. Lookup is
      // an exact key match.
      return state
        .fileChangesByNormalizedPath(project.basePath) { fileChange ->
          normalizeFileChangePath(project, fileChange)
        }[normalizedPath]
    }

    /** True when there are no changes or any change lies at or under [basePath]. */
    private fun isReviewAnchoredUnderBasePath(
      project: Project,
      basePath: String,
      fileChanges: List<FileChange>,
    ): Boolean {
      // An empty change list counts as anchored, so a remote review without changes or a workspace
      // root falls back to the local base path.
      return fileChanges.isEmpty() ||
        fileChanges.any { fileChange ->
          val fc = normalizeFileChangePath(project, fileChange)
          fc == basePath || fc.startsWith("$basePath/")
        }
    }

    /** Normalizes [FileChange.path]; relative paths are resolved with [normalizeReviewPath]. */
    internal fun normalizeFileChangePath(project: Project?, fileChange: FileChange): String {
      // Absolute paths are only canonicalized, with no depot stripping. Relative paths are
      // normalized without a remote target, and the raw path is kept when that fails.
      val raw = FileUtil.toSystemIndependentName(fileChange.path.invariantSeparatorsPathString)
      if (raw.startsWith("/")) {
        return FileUtil.toCanonicalPath(raw)
      }

      return normalizeReviewPath(project, raw) ?: raw
    }

    /**
     * Resolves the review [FileChange] for the stripped file path and returns it together with
     * the normalized path that matched.
     */
    internal fun findFileChange(
      project: Project,
      state: ChangeReviewState,
      strippedPath: String,
      normalizedTargetPath: String?,
      remoteTarget: RemoteReviewTarget?,
    ): Pair<FileChange, String>? {
      // Remote: use the provider's normalized relative path and anchor it to the workspace root
      // and the project basePath.
      if (remoteTarget != null) {
        // Candidates are tried in order. For example, with workspace root "/ws", base "/p" and
        // path "src/A.kt", they are "/ws/src/A.kt", "/p/src/A.kt" and "/src/A.kt", then the
        // normalized forms, with duplicates removed.
        val provider = RemoteReviewProvider.findProviderById(remoteTarget.providerId)
        val relPath = provider?.normalizeReviewedFilePath(strippedPath) ?: strippedPath
        val cleanRel = cleanRelativeCandidatePath(project, relPath)
        val remoteCandidates =
          buildList {
            if (cleanRel != null) {
              remoteTarget.workspaceRootPath?.let {
                add(FileUtil.toCanonicalPath(File(it, cleanRel).path))
              }
              project.basePath?.let { add(FileUtil.toCanonicalPath(File(it, cleanRel).path)) }
              // Also try the clean relative path anchored at root
              add("/$cleanRel")
            }
            normalizeReviewPath(project, relPath)?.let(::add)
            normalizeReviewPath(project, strippedPath)?.let(::add)
          }
        for (candidate in remoteCandidates.distinct()) {
          findFileChangeByNormalizedPath(project, state, candidate)?.let {
            return it to candidate
          }
        }
      }
      // The caller's normalized path is tried after the remote candidates, and is the first step
      // for local reviews.
      normalizedTargetPath?.let { target ->
        findFileChangeByNormalizedPath(project, state, target)
          ?.let { return it to target }
      }
      // Local: anchor a relative tool path to the project basePath
      cleanRelativeCandidatePath(project, strippedPath)?.let { cleanRel ->
        val localCandidates =
          buildList {
            // The base-anchored form comes first, then the root-anchored one. The first candidate
            // present in the change map wins.
            project.basePath?.let { add(FileUtil.toCanonicalPath(File(it, cleanRel).path)) }
            // Also try the clean relative path anchored at root
            add("/$cleanRel")
          }
        for (candidate in localCandidates.distinct()) {
          findFileChangeByNormalizedPath(project, state, candidate)?.let {
            return it to candidate
          }
        }
      }
      // No candidate matched, so callers treat the file as unmodified.
      return null
    }

    /**
     * Creates a review virtual file holding [content], optionally under a synthetic parent
     * directory, and tags it with the review user data.
     */
    internal fun createOverlaidVirtualFile(
      normalizedAbsolutePath: String,
      content: String,
      isActive: () -> Boolean = { true },
      vfsPath: String,
      reviewRootDir: String? = null,
      aiExcludeByDir: Map<String, Optional<String>> = emptyMap(),
      remoteTarget: RemoteReviewTarget? = null,
      displayPath: String? = null,
      isDeleted: Boolean = false,
      reviewFile: com.intellij.openapi.vfs.VirtualFile? = null,
    ): VirtualFile {
      // The type comes from the file name alone. Unknown types become plain text so the content
      // can still be opened.
      val fileName = normalizedAbsolutePath.substringAfterLast('/')
      val fileType =
        FileTypeManager.getInstance().getFileTypeByFileName(fileName).let { fileType ->
          when (fileType) {
            UnknownFileType.INSTANCE -> PlainTextFileType.INSTANCE
            else -> fileType
          }
        }
      // A synthetic parent carrying the directory path, review root and rule map is created only
      // when rules or a root exist.
      val vd: ChangeReviewVirtualDirectory? =
        if (aiExcludeByDir.isNotEmpty() || reviewRootDir != null) {
          // The parent's VFS path is the overlay's path without its last segment, or the whole
          // path when it has no slash.
          val effectiveRootDir = reviewRootDir ?: "/"
          ChangeReviewVirtualDirectory(
            dirPath = normalizedAbsolutePath.substringBeforeLast('/', "").ifEmpty { "/" },
            reviewRootDir = effectiveRootDir,
            aiExcludeByDir = aiExcludeByDir,
            isActive = isActive,
            vfsPath = vfsPath.substringBeforeLast('/', vfsPath),
            // Only for local reviews with a known review root.
            allowLocalFallback = remoteTarget == null && effectiveRootDir != "/",
          )
        } else null
      val virtualDir: ChangeReviewVirtualDirectory? = vd
      val vf =
        ChangeReviewVirtualFile(
          name = fileName,
          fileType = fileType,
          content = content,
          absolutePath = normalizedAbsolutePath,
          isActive = isActive,
          vfsPath = vfsPath,
          parentFile = virtualDir,
        )
      // These tags carry review context on the file: the remote target, display path, deleted flag
      // and owning review file. DELETED_IN_REVIEW_KEY is what the resolvers check before reusing a
      // cached overlay.
      remoteTarget?.let { vf.putUserData(REMOTE_REVIEW_TARGET_KEY, it) }
      if (!displayPath.isNullOrBlank()) {
        vf.putUserData(REMOTE_FILE_DISPLAY_PATH_KEY, displayPath)
      }
      if (isDeleted) {
        vf.putUserData(DELETED_IN_REVIEW_KEY, true)
      }
      if (reviewFile != null) {
        vf.putUserData(CHANGE_REVIEW_FILE_KEY, reviewFile)
      }
      return vf
    }

    /**
     * The full, suspending lookup of [relPath] in [store], remote reads included; run under a
     * timeout when a blocking caller found nothing in the loaded state.
     */
    private suspend fun resolveLoadedFileInStoreOnTimeout(
      project: Project,
      store: ChangeReviewStore,
      relPath: String,
    ): WorkspaceFileResolution = INSTANCE.resolveFileInStore(project, store, relPath)
  }
}
