package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import java.util.LinkedHashSet
import java.util.Optional
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ChangeReviewFileResolver {
  internal suspend fun loadRemoteAiExcludeRules(
    project: Project,
    remoteTarget: RemoteReviewTarget?,
    fileChanges: List<FileChange>,
    additionalPaths: Collection<String> = emptyList(),
    cachedAiExcludeByDir: Map<String, Optional<String>>? = null,
  ): LoadedAiExcludeRules {
    val rootDirectory = resolveReviewRootDir(project, fileChanges, remoteTarget)
    val changedFileAiExcludeRules = buildDiffAiExcludeMap(project, fileChanges, remoteTarget)
    val aiExcludeRulesByDirectory = mutableMapOf<String, Optional<String>>()
    cachedAiExcludeByDir?.let { aiExcludeRulesByDirectory.putAll(it) }
    // Rules from changed files override cached entries for the same directory.
    aiExcludeRulesByDirectory.putAll(changedFileAiExcludeRules)
    var searchUnavailable = false

    if (remoteTarget == null) {
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

    val remoteReviewHostProvider = RemoteReviewProvider.findProviderById(remoteTarget.providerId)
    val providerAvailable = remoteReviewHostProvider?.takeIf { provider ->
      provider.isAvailable(project)
    }
    // A registered but unavailable provider marks the rules incomplete. An unregistered provider
    // returns them as complete.
    if (remoteReviewHostProvider != null && providerAvailable == null) {
      searchUnavailable = true
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

    val remoteFileSearchProvider = providerAvailable
                                   ?: return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    val candidatePaths = LinkedHashSet<String>()
    // Special-cases "/" so the root path is "/.aiexclude" rather than "//.aiexclude".
    val rootAiExcludePath =
      if (rootDirectory == "/") "/.aiexclude" else rootDirectory.trimEnd('/') + "/.aiexclude"
    candidatePaths.add(rootAiExcludePath)

    val aiExcludeSearchLimit = 100
    val aiExcludeSearchResult = try {
      remoteFileSearchProvider.searchUnmodifiedFilePaths(
        project,
        remoteTarget,
        ".aiexclude",
        limit = aiExcludeSearchLimit,
      )
    }
    catch (e: Exception) {
      // Cancellation and IDE control-flow exceptions must propagate; any other search failure
      // counts as an incomplete search.
      if (e is CancellationException || e is ControlFlowException) throw e
      null
    }
    // A partial result, such as one that hits the limit of 100, may miss files, so it is treated
    // like a failed search.
    val searchIncomplete = aiExcludeSearchResult == null ||
                           aiExcludeSearchResult.unavailableReason != null ||
                           aiExcludeSearchResult.isPartial
    if (searchIncomplete) {
      searchUnavailable = true
    }
    if (aiExcludeSearchResult != null) {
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
      for (ancestorDir in ancestorDirs) {
        candidatePaths.add(ancestorDir.trimEnd('/') + "/.aiexclude")
      }
    }

    // Maps each candidate to its directory, e.g. "/a/b/.aiexclude" to "/a/b" and "/.aiexclude" to
    // "/". Directories already in the map, including known-absent ones, are never read again.
    val aiExcludePathsToRead = candidatePaths.mapNotNull { candidatePath ->
      val dirPath = candidatePath.substringBeforeLast('/', "").ifEmpty { "/" }
      if (aiExcludeRulesByDirectory.containsKey(dirPath)) null else dirPath to candidatePath
    }
    if (aiExcludePathsToRead.isEmpty()) {
      return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
    }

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
    readResults.forEach { (dirPath, readResult) ->
      when (readResult) {
        is RemoteFileReadResult.Found -> {
          aiExcludeRulesByDirectory[dirPath] = Optional.of(readResult.content)
        }
        RemoteFileReadResult.NotFound -> {
          // An empty Optional records that no file exists, so the directory counts as resolved.
          // Unavailable leaves it unset and marks the result incomplete.
          aiExcludeRulesByDirectory[dirPath] = Optional.empty<String>()
        }
        is RemoteFileReadResult.Unavailable -> {
          searchUnavailable = true
        }
      }
    }

    return LoadedAiExcludeRules(rootDirectory, aiExcludeRulesByDirectory, !searchUnavailable)
  }

  /**
   * Adds each ancestor directory below rootDir that has no known rules. For root "/repo" and path
   * "/repo/a/b/F.kt" it adds "/repo/a/b" and "/repo/a". The 32-entry cap applies to the shared set
   * across all paths.
   */
  private fun collectAncestorDirs(
    rootDir: String,
    resultSet: LinkedHashSet<String>,
    aiExcludeRulesByDirectory: Map<String, Optional<String>>,
    path: String,
  ) {
    var currentDir = path.substringBeforeLast('/', "").ifEmpty { "/" }
    while (currentDir.isNotEmpty() && currentDir != "/" && currentDir != rootDir &&
           resultSet.size < 32 &&
           (rootDir == "/" || currentDir.startsWith("$rootDir/"))
    ) {
      if (!aiExcludeRulesByDirectory.containsKey(currentDir)) {
        resultSet.add(currentDir)
      }
      val parentDir = currentDir.substringBeforeLast('/', "").ifEmpty { "/" }
      if (parentDir == currentDir) {
        break
      }
      currentDir = parentDir
    }
  }

  companion object {
    suspend fun resolveFile(
      project: Project,
      conversationId: String,
      path: String,
    ): WorkspaceFileResolution {
      // A blank conversation id falls through without resolving.
      if (conversationId.isBlank()) return WorkspaceFileResolution.FallThrough
      return INSTANCE.resolveFile(project, conversationId, path)
    }

    internal val INSTANCE = ChangeReviewFileResolver()
  }
}
