/*
 * Finds repository file paths at a given revision and makes sure pull-request revisions exist in
 * the local clone. A search first runs locally on the IO dispatcher; only when that yields no
 * result does it list the whole tree through the GitHub Git Trees API, filtering it the same way.
 * Tree listings are kept in a 16-entry LRU keyed by repository URL and revision. The fetch helper
 * consults a separate 64-entry cache of fetch outcomes, then tries the PR head ref and then the
 * bare revision, recording each outcome under two keys.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.remote.filterRelativeFilePaths
import com.google.tools.aiplugin.editor.changereview.remote.revisionExistsLocally
import com.google.tools.aiplugin.editor.changereview.remote.runGitFetch
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativeDirectory
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequest
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException

object DefaultGithubReviewGateway : GithubReviewGateway {
  /**
   * Each value pairs the blob paths with the API's truncated flag, so a cached hit still reports
   * an incomplete listing.
   */
  private val remoteTreeCache = createBoundedLruCache<String, Pair<List<String>, Boolean>>(maxSize = 16)

  override suspend fun searchFilePathsAtRevision(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    query: String,
    directory: String,
    maxDepth: Int,
    maxResults: Int,
  ): RemoteSearchResult<String> {
    if (maxResults <= 0) return RemoteSearchResult.empty()
    // The local search also yields the root base path that the remote fallback needs; a non-null
    // local result ends the search here.
    val (rootBasePath, localResult) = withContext(Dispatchers.IO) {
      searchFilePathsAtRevisionLocal(project, coordinates, revision, query, directory, maxDepth, maxResults)
    }
    if (localResult != null) return localResult

    // A directory that cannot be made repo-relative gives an empty result, not an unavailable one.
    val cleanDir = toRepoRelativeDirectory(rootBasePath, directory) ?: return RemoteSearchResult.empty()
    val (allPaths, truncated) = fetchRemoteTreeBlobPaths(coordinates, revision, project)
        ?: return RemoteSearchResult.unavailable("GitHub Git Trees API request failed or rate limit exceeded.")

    // One extra match is requested so overflow is detectable: with maxResults 10 and 11 matches,
    // 10 are returned and truncated is true.
    val matchingPaths = filterRelativeFilePaths(
      relativePaths = allPaths.asSequence(),
      rootBasePath = rootBasePath,
      cleanDir = cleanDir,
      query = query,
      maxDepth = maxDepth,
      maxResults = maxResults + 1,
    )

    val finalized = matchingPaths.take(maxResults)
    return RemoteSearchResult(finalized, truncated || matchingPaths.size > maxResults)
  }

  private suspend fun fetchRemoteTreeBlobPaths(
    coordinates: GHRepositoryCoordinates,
    revision: String,
    project: Project? = null,
  ): Pair<List<String>, Boolean>? {
    // Only successful listings are stored below, so a failed request is retried on the next call.
    val cacheKey = "${coordinates.toUrl()}@$revision"
    remoteTreeCache[cacheKey]?.let { return it }

    // URL encoding keeps a revision such as feature/x as one path segment, feature%2Fx.
    val encodedRev = URLEncoder.encode(revision, StandardCharsets.UTF_8)
    val apiBase = coordinates.serverPath.toApiUrl().trimEnd('/')
    val url = "$apiBase/repos/${coordinates.repositoryPath.owner}/${coordinates.repositoryPath.repository}/git/trees/$encodedRev?recursive=1"
    // Failures other than cancellation and control flow are treated as "no tree available".
    val treeDto = try {
      executeWithFallbackExecutors(
        serverPath = coordinates.serverPath,
        project = project,
        fallback = { executor ->
          executor.execute(GithubApiRequest.Get.json(url, GithubGitTreeResponseDto::class.java))
        },
      )
    } catch (e: Exception) {
      // Cancellation and IntelliJ control-flow exceptions must propagate; swallowing them would
      // break coroutine cancellation.
      if (e is CancellationException || e is ControlFlowException) throw e
      null
    } ?: return null
    val result = extractBlobPathsFromGitTree(treeDto) to treeDto.truncated
    remoteTreeCache[cacheKey] = result
    return result
  }

  /**
   * Only blob entries with a non-empty path survive; one leading "/" and then one leading "./" are
   * stripped, so "./src/a.kt" becomes "src/a.kt".
   */
  internal fun extractBlobPathsFromGitTree(response: GithubGitTreeResponseDto): List<String> {
    return response.tree
      .asSequence()
      .filter { it.type == "blob" && !it.path.isNullOrEmpty() }
      .map { it.path!!.removePrefix("/").removePrefix("./") }
      .toList()
  }

  private val attemptedRevisionFetches = createBoundedLruCache<String, CachedFetchOutcome>(maxSize = 64)

  internal fun ensurePrRevisionFetched(
    repoRoot: Path,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    prNumber: Long? = null,
    project: Project? = null,
    nowMillis: Long = System.currentTimeMillis(),
  ): Boolean {
    val cleanRev = revision.trim()
    if (cleanRev.isEmpty()) return false

    // The first key includes the PR number, or 0 when it is null. The second is the PR-agnostic
    // form, so both keys are equal when no PR is given.
    val rawFetchAttemptKey = "$repoRoot@$cleanRev@${prNumber ?: 0L}"
    val fetchAttemptKey = "$repoRoot@$cleanRev@0"
    // A valid success under either key is enough. A cached failure counts only under the exact
    // key, so a failed plain fetch does not block a later PR-based attempt.
    if (isCachedFetchValid(rawFetchAttemptKey, nowMillis) == true || isCachedFetchValid(fetchAttemptKey, nowMillis) == true) {
      return true
    }
    if (isCachedFetchValid(rawFetchAttemptKey, nowMillis) == false) {
      return false
    }

    // Check if the revision is already local to avoid the fetch entirely.
    if (revisionExistsLocally(repoRoot, cleanRev)) {
      val outcome = CachedFetchOutcome(true, nowMillis)
      attemptedRevisionFetches[rawFetchAttemptKey] = outcome
      attemptedRevisionFetches[fetchAttemptKey] = outcome
      return true
    }

    // Resolve the GitHub git remote for the repository coordinates.
    val remote = resolveGitRemoteForCoordinates(repoRoot, coordinates, project) ?: return false

    // For PR-associated revisions, first try fetching the PR's head ref.
    if (prNumber != null && prNumber > 0) {
      // The fetch result is ignored; success is judged only by whether the revision now exists
      // locally.
      runGitFetch(repoRoot, remote.name, "refs/pull/$prNumber/head", remote.urls, project, timeoutSeconds = 60)
      if (revisionExistsLocally(repoRoot, cleanRev)) {
        val outcome = CachedFetchOutcome(true, nowMillis)
        attemptedRevisionFetches[rawFetchAttemptKey] = outcome
        attemptedRevisionFetches[fetchAttemptKey] = outcome
        return true
      }
    }

    // Otherwise fetch the revision directly from the remote and cache the outcome.
    runGitFetch(repoRoot, remote.name, cleanRev, remote.urls, project, timeoutSeconds = 60)
    val success = revisionExistsLocally(repoRoot, cleanRev)
    // Failures are cached as well, timestamped with nowMillis, so repeated calls return false
    // without refetching while the entry stays valid.
    val outcome = CachedFetchOutcome(success, nowMillis)
    attemptedRevisionFetches[rawFetchAttemptKey] = outcome
    attemptedRevisionFetches[fetchAttemptKey] = outcome
    return success
  }

  private fun readGitConfigBytes(repoRoot: Path): ByteArray? {
    val gitConfigPath = repoRoot.resolve(".git").resolve("config")
    // Returns null when the config is not a regular file at .git/config or cannot be read.
    if (!Files.isRegularFile(gitConfigPath)) return null
    return runCatching { Files.readAllBytes(gitConfigPath) }.getOrNull()
  }

}
