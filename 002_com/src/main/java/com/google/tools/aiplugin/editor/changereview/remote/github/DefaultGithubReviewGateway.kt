/*
 * Maps a project's Git remotes to GitHub repository coordinates, loads pull request data, reads
 * and searches files at a revision, and stages draft review comments on GitHub. Reads and searches
 * try a local lookup first and fall back to GitHub REST or GraphQL calls only when it gives no
 * answer. Every API call goes through executeWithFallbackExecutors, which tries each authenticated
 * account for the server in turn and then an unauthenticated executor. Bounded caches hold Git
 * roots, parsed remote URLs, remote coordinates, remote trees and fetch outcomes. Because the
 * gateway is a singleton, that state is shared by all callers and projects, and
 * clearCachesForTests empties it.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import com.google.tools.aiplugin.editor.changereview.remote.RemotePartialStageException
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.remote.decodeStrictUtf8TextOrNull
import com.google.tools.aiplugin.editor.changereview.remote.filterRelativeFilePaths
import com.google.tools.aiplugin.editor.changereview.remote.findNearestGitRoot
import com.google.tools.aiplugin.editor.changereview.remote.revisionExistsLocally
import com.google.tools.aiplugin.editor.changereview.remote.runGitCommand
import com.google.tools.aiplugin.editor.changereview.remote.runGitFetch
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativeDirectory
import com.intellij.collaboration.api.page.ApiPageUtil
import com.intellij.collaboration.api.page.foldToList
import com.intellij.diff.util.Side
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import git4idea.repo.GitRepository
import git4idea.repo.GitRepositoryManager
import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.github.api.GHGQLRequests
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequest
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubApiRequests
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.api.data.GHCommit
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestPendingReviewDTO
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread
import org.jetbrains.plugins.github.api.executeSuspend
import org.jetbrains.plugins.github.api.util.GithubApiPagesLoader
import org.jetbrains.plugins.github.authentication.accounts.GHAccountManager
import org.jetbrains.plugins.github.authentication.accounts.GithubAccount
import org.jetbrains.plugins.github.authentication.accounts.GithubProjectDefaultAccountHolder
import org.jetbrains.plugins.github.exceptions.GithubStatusCodeException
import org.jetbrains.plugins.github.pullrequest.data.GHPRIdentifier
import org.jetbrains.plugins.github.util.GHHostedRepositoriesManager
import org.jetbrains.plugins.github.util.GithubUrlUtil

/**
 * A singleton object, so every cache declared below is shared by all projects and callers for as
 * long as the object lives.
 */
object DefaultGithubReviewGateway : GithubReviewGateway {

    /**
     * Keyed by the system-independent base path string. Only non-null results of
     * findNearestGitRoot are stored, so a path with no Git root is scanned again on every call.
     */
    private val gitRootCache = createBoundedLruCache<String, Path>(MAX_CACHE_ENTRIES)
    /**
     * Keyed by normalized repository root. An entry is reused only when both the .git/config bytes
     * and the set of account servers still match, so editing the config or adding an account
     * forces a fresh lookup.
     */
    private val gitRemoteCoordinatesCache = createBoundedLruCache<Path, CachedRemoteCoordinates>(MAX_CACHE_ENTRIES)

    /**
     * Parsed (remote name, URL) pairs per normalized root. An entry is valid only while the stored
     * .git/config bytes equal the current ones byte for byte.
     */
    private val gitRemoteUrlsCache = createBoundedLruCache<Path, CachedRemoteUrls>(MAX_CACHE_ENTRIES)
    /**
     * Holds a snapshot of the config bytes so that a later read can be compared with contentEquals
     * before the cached URLs are trusted.
     */
    private class CachedRemoteUrls(val configBytes: ByteArray, val urls: List<Pair<String, String>>)

    private val WHITESPACE_REGEX = "\\s+".toRegex()

    // LRU cache for remote Git trees.
    private const val MAX_CACHED_TREES = 16

    /**
     * Key is "<repository URL>@<revision>". The value is the blob path list plus GitHub's
     * truncated flag. Only successful tree responses are stored, so failed requests are retried on
     * the next call.
     */
    private val remoteTreeCache: MutableMap<String, Pair<List<String>, Boolean>> =
        createBoundedLruCache(MAX_CACHED_TREES)

    private const val MAX_ATTEMPTED_FETCHES = 64
    private const val MAX_CACHE_ENTRIES = 256
    /**
     * A failed fetch is trusted for 60,000 ms, which is one minute. After that the revision is
     * fetched again.
     */
    const val NEGATIVE_FETCH_CACHE_TTL_MS: Long = 60_000L
    /**
     * Keys have the form "<repo root>@<revision>@<PR number or 0>". Values record whether the
     * revision existed locally after the attempt and when the attempt was made.
     */
    private val attemptedRevisionFetches: MutableMap<String, CachedFetchOutcome> =
        createBoundedLruCache(MAX_ATTEMPTED_FETCHES)

    // Successful fetches stay valid; failed ones are trusted only for NEGATIVE_FETCH_CACHE_TTL_MS
    // and are evicted once they expire.
    private fun isCachedFetchValid(key: String, nowMillis: Long): Boolean? {
        // Returns three states: true for a cached success, false for a failure still inside the
        // TTL, and null when nothing usable is cached. For example, a failure stamped at 1,000 ms
        // reads as false at 60,999 ms. At 61,000 ms it is removed and reads as null.
        val outcome = attemptedRevisionFetches[key] ?: return null
        return when {
            outcome.succeeded -> true
            // The two-argument remove deletes the entry only if it still maps to this same
            // outcome. A newer outcome written for the key in the meantime is therefore kept.
            nowMillis - outcome.timestampMillis < NEGATIVE_FETCH_CACHE_TTL_MS -> false
            else -> { attemptedRevisionFetches.remove(key, outcome); null }
        }
    }

    /**
     * Returns the servers of all signed-in accounts, with DEFAULT_SERVER always appended last.
     * github.com remotes therefore resolve even with no accounts. If the account manager throws,
     * the result is just the default server. Duplicates are not removed, and list order decides
     * which server matchRemoteCoordinates picks.
     */
    private fun currentAccountServers(): List<GithubServerPath> {
        val accounts = runCatching {
            service<GHAccountManager>().accountsState.value.map { it.server }
        }.getOrElse { emptyList() }
        return accounts + GithubServerPath.DEFAULT_SERVER
    }

    /**
     * Any exception from the account manager lookup is reported as false, not propagated.
     */
    override fun isAvailable(project: Project): Boolean =
        runCatching { service<GHAccountManager>().accountsState.value.isNotEmpty() }
            .getOrDefault(false)

    /**
     * Ranks remotes case-insensitively: "Upstream" gives 0, "ORIGIN" gives 1 and any other name
     * gives 2. Lower values sort first in getKnownRepositories.
     */
    internal fun remotePriority(remoteName: String): Int = when (remoteName.lowercase()) {
        "upstream" -> 0
        "origin" -> 1
        else -> 2
    }

    /**
     * Tries three sources in order and uses the first non-empty one: the IDE's hosted-repositories
     * state, then remotes of the Git repository manager, then a direct parse of .git/config at the
     * nearest Git root of the project base path. The result pairs a remote name with its
     * coordinates and may contain the same coordinates more than once.
     */
    private fun collectNamedRemotes(project: Project): List<Pair<String, GHRepositoryCoordinates>> {
        val gitRemoteCoords = runCatching {
            project.service<GHHostedRepositoriesManager>()
                .knownRepositoriesState.value
        }.getOrElse { emptySet() }
        val namedRemotes = if (gitRemoteCoords.isNotEmpty()) {
            // The remote name is taken from the mapping's Git remote, so a name such as "upstream"
            // keeps its priority in later sorting.
            gitRemoteCoords.map { it.remote.remote.name to it.repository }
        } else {
            val vcsCoords = discoverCoordinatesFromGitRemotes(project)
            if (vcsCoords.isNotEmpty()) vcsCoords
            else {
                val basePath = project.basePath?.let { PathUtil.toSystemIndependentName(it) }
                if (basePath != null) {
                    // When there is no application object, the safe call yields null, the
                    // comparison is false, and the scanning branch below runs.
                    if (ApplicationManager.getApplication()?.isDispatchThread == true) {
                        // Called from the EDT. Scanning the filesystem here is not permitted;
                        // use the cache if it's already populated, otherwise return empty.
                        gitRootCache[basePath]?.let { cached ->
                            val serversKey = currentAccountServers().toSet()
                            // On the EDT the config file is not read, so the cached entry is
                            // checked only against the current account server set. A mismatch
                            // yields an empty list rather than a rescan.
                            gitRemoteCoordinatesCache[cached]?.let { entry ->
                                if (entry.accountServers == serversKey) entry.namedCoordinates
                                else emptyList()
                            } ?: emptyList()
                        } ?: emptyList()
                    } else {
                        // Off the EDT the nearest Git root may be found by walking the filesystem,
                        // and the config is read and parsed.
                        findCachedNearestGitRoot(basePath)
                            ?.let { discoverNamedCoordinatesFromRepoRoot(it) }
                            ?: emptyList()
                    }
                } else emptyList()
            }
        }
        return namedRemotes
    }

    /**
     * sortedBy is stable and distinct keeps the first occurrence. For example, [origin→A,
     * upstream→B, fork→A] sorts to [upstream→B, origin→A, fork→A] and yields [B, A].
     */
    override fun getKnownRepositories(project: Project): List<GHRepositoryCoordinates> =
        collectNamedRemotes(project)
            .sortedBy { (name, _) -> remotePriority(name) }
            .map { (_, coords) -> coords }
            .distinct()

    /**
     * Needs an unambiguous answer. No coordinates gives null and a single distinct value is
     * returned directly. With several values, only remotes named "upstream" (any case) are
     * considered.
     */
    override fun resolveDefaultRepository(project: Project): GHRepositoryCoordinates? {
        val namedRemotes = collectNamedRemotes(project)
        val knownRepositories = namedRemotes.map { (_, coords) -> coords }.distinct()
        // Example: origin→A and upstream→B give B. origin→A and fork→B, with no upstream, throw
        // IllegalArgumentException. Two upstream remotes pointing at different repositories also
        // throw.
        return when (knownRepositories.size) {
            0 -> null
            1 -> knownRepositories.single()
            // Multiple distinct coordinates - use the ones of the "upstream" remote if they are
            // unique, otherwise the reference is ambiguous.
            else -> namedRemotes
                .filter { (name, _) -> name.equals("upstream", ignoreCase = true) }
                .map { (_, coords) -> coords }
                .distinct()
                .singleOrNull()
                ?: throw IllegalArgumentException(
                    "Ambiguous pull request reference across multiple GitHub remotes " +
                        "(${knownRepositories.joinToString { it.repositoryPath.toString() }}); " +
                        "specify owner/repo#<number>."
                )
        }
    }

    /**
     * Union of account servers, servers of the known repositories and the default server. The set
     * removes duplicates, and DEFAULT_SERVER is always present.
     */
    override fun getKnownServers(project: Project): Set<GithubServerPath> {
        val accountServers = runCatching {
            service<GHAccountManager>().accountsState.value.map { it.server }
        }.getOrElse { emptyList() }
        val repoServers = getKnownRepositories(project).map { it.serverPath }
        return (accountServers + repoServers + GithubServerPath.DEFAULT_SERVER).toSet()
    }

    /**
     * Returns null when no local repository matches the coordinates. Otherwise it returns the root
     * path with '/' as separator on every platform.
     */
    override fun getRepositoryRootPath(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): String? =
        resolveLocalGitRepoRoot(project, coordinates)?.toString()?.let { PathUtil.toSystemIndependentName(it) }

  /**
   * The authenticated executors are built once and handed to the fallback helper as a fixed
   * provider, so they are not created a second time. The unauthenticated executor is still tried
   * after them.
   */
  override suspend fun fetchPullRequestData(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
  ): GithubPullRequestData {
    val authenticatedExecutors = createAuthenticatedExecutors(coordinates.serverPath, project)
    return try {
      executeWithFallbackExecutors(
        coordinates.serverPath,
        project,
        { _, _ -> authenticatedExecutors },
      ) { executor ->
        fetchPullRequestDataWithExecutor(project, executor, coordinates, prNumber)
      }
    }
    catch (e: Exception) {
      // Cancellation and IDE control-flow exceptions must propagate unchanged so coroutine
      // cancellation and platform control flow keep working.
      if (e is CancellationException || e is ControlFlowException) throw e
      // With no signed-in account for the server, whatever failed is wrapped in an
      // IllegalStateException with a sign-in hint. With accounts present, the original error is
      // rethrown as is.
      if (authenticatedExecutors.isEmpty()) {
        throw IllegalStateException(
          "No authenticated GitHub account found for server '${coordinates.serverPath}' (${e.message ?: "authentication required"}). " +
          "Please sign in to GitHub in Settings | Version Control | GitHub.",
          e,
        )
      }
      throw e
    }
  }

  /**
   * Steps run in order. First the pull request is looked up, and a missing one throws. Then
   * FetchPullRequestDataRevisionCheck runs on the IO dispatcher. After that, commits and review
   * threads are paged over GraphQL and changed files are paged over REST.
   */
  internal suspend fun fetchPullRequestDataWithExecutor(
    project: Project,
    executor: GithubApiRequestExecutor,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
  ): GithubPullRequestData {
    val pr = executor.executeSuspend(GHGQLRequests.PullRequest.findOne(coordinates, prNumber))
      ?: throw IllegalArgumentException("GitHub pull request #$prNumber was not found in ${coordinates.repositoryPath}.")
    // Runs on Dispatchers.IO so blocking work in the revision check stays off the caller's
    // dispatcher.
    withContext(Dispatchers.IO) {
      FetchPullRequestDataRevisionCheck(project, coordinates, pr).invoke(this)
    }

    val prId = GHPRIdentifier(pr.id, pr.number)
    // Folds every page into one list, keeping the page order GitHub returns.
    val ghCommits = ApiPageUtil.createGQLPagesFlow(CommitsPageLoader(executor, coordinates, pr)).fold(mutableListOf<GHCommit>()) { acc, batch ->
      acc.apply { addAll(batch.nodes.map { it.commit }) }
    }
    // Pages of changed files are read through the REST pages loader. The first request is built
    // here, and later pages are built from getDiffFiles as a page-URL function.
    val ghFiles = GithubApiPagesLoader.batchesFlow(
      executor,
      GithubApiPagesLoader.Request(
        GithubApiRequests.Repos.PullRequests.getDiffFiles(coordinates, prId),
        GithubApiRequests.Repos.PullRequests::getDiffFiles,
      ),
    ).foldToList()
    // Threads that mapReviewThread rejects, meaning those with no comments, are dropped after all
    // pages are collected.
    val ghReviewThreads = ApiPageUtil.createGQLPagesFlow(ReviewThreadsPageLoader(executor, coordinates, pr)).fold(mutableListOf<GHPullRequestReviewThread>()) { acc, batch ->
      acc.apply { addAll(batch.nodes) }
    }.mapNotNull { mapReviewThread(it) }

    return GithubPullRequestData(
      number = pr.number,
      title = pr.title,
      url = pr.url,
      baseRefOid = pr.baseRefOid,
      headRefOid = pr.headRefOid,
      commits = ghCommits.map { commit ->
        val headline = commit.messageHeadline
        // The body is trimmed. An empty body leaves just the headline, otherwise the headline and
        // body are joined by a blank line. For example, headline "Fix x" with body "  details\n"
        // becomes "Fix x\n\ndetails".
        val body = commit.messageBody.trim()
        val message = if (body.isEmpty()) {
          headline
        }
        else {
          "$headline\n\n$body"
        }
        // The author name falls back to the user's login and then to an empty string. The time
        // falls back to the commit date when the author date is missing.
        GithubCommitSummary(
          hash = commit.oid,
          subject = headline,
          message = message,
          authorName = commit.author?.name ?: commit.author?.user?.login.orEmpty(),
          authorEmail = commit.author?.email,
          authorTimeMillis = commit.author?.date?.time ?: commit.committedDate.time,
        )
      },
      files = ghFiles,
      reviewThreads = ghReviewThreads,
    )
  }

    override suspend fun readFileAtRevision(
        project: Project,
        coordinates: GHRepositoryCoordinates,
        revision: String,
        repoRelativePath: String
    ): String? {
        // Leading slashes are stripped, so "/src/a.kt" becomes "src/a.kt". A path that is only
        // slashes or blank returns null before any local or remote lookup.
        val cleanRelPath = repoRelativePath.trimStart('/')
        if (cleanRelPath.isBlank()) return null

        // Phase 1: Try fast local fetch
        val localContent = withContext(Dispatchers.IO) {
            readLocalFileAtRevision(project, coordinates, revision, cleanRelPath)
        }
        // A non-null local result ends the call without any network request.
        if (localContent != null) {
            return localContent
        }

        // Phase 2: API Fallback
        return try {
            // Each account is tried in turn and then the unauthenticated executor. A null byte
            // result means the file has no content at this revision.
            val contentBytes = executeWithFallbackExecutors(
                coordinates.serverPath,
                project,
            ) { executor ->
                readFileBytesAtRevision(executor, coordinates, cleanRelPath, revision)
            }
            if (contentBytes == null) {
                null
            } else {
                decodeStrictUtf8TextOrNull(contentBytes)
            }
        } catch (t: Exception) {
            if (t is CancellationException || t is ControlFlowException) {
                throw t
            }
            // A missing file at this revision is reported as no content
            if (t is GithubStatusCodeException && t.statusCode == 404) {
                null
            } else {
                // Every other status code or error reaches the caller.
                throw t
            }
        }
    }

    override suspend fun searchContentAtRevision(
        project: Project,
        coordinates: GHRepositoryCoordinates,
        revision: String,
        pattern: String,
        directory: String,
        fileFilter: String,
        include: String,
        exclude: String,
        maxResults: Int
    ): RemoteSearchResult<WorkspaceGrepMatch> {
        // Fast path checks
        if (pattern.isEmpty() || maxResults <= 0) return RemoteSearchResult.empty()

        // Phase 1: Local Search
        val (localRepoRootPath, localSearchResult) = withContext(Dispatchers.IO) {
            // Returns the local repository root path along with the result. A null result means
            // the local search could not answer, and the remote search then receives that root
            // path.
            searchLocalContent(
                project,
                coordinates,
                revision,
                pattern,
                directory,
                fileFilter,
                include,
                exclude,
                maxResults
            )
        }
        // The remote search gets two callbacks: a code search that goes through the account
        // fallback, and a per-file reader for the given revision. Both run only when the local
        // search gave no result.
        if (localSearchResult != null) return localSearchResult

        // Phase 2: Remote search via the GitHub API
        return searchRemoteContentViaGithubApi(
            coordinates,
            pattern,
            directory,
            fileFilter,
            include,
            exclude,
            maxResults,
            localRepoRootPath,
            { searchCodeWithFallback(coordinates, project, it) },
            { readContentAtRevision(project, coordinates, revision, it) },
        )
    }

    private fun mapReviewThread(ghThread: GHPullRequestReviewThread): RemoteReviewThread? {
        val mappedComments = ghThread.comments.map { comment ->
            RemoteReviewComment(
                id = comment.id,
                author = comment.author?.login ?: "unknown",
                body = comment.body,
                createdAtMillis = comment.createdAt.time,
            )
        }
        // A thread without comments yields null. This also ensures the last() call below always
        // has an element.
        if (mappedComments.isEmpty()) return null

        // Outdated threads no longer point at a line in the current diff
        val line = if (ghThread.isOutdated) null else ghThread.line
        val startLine = if (ghThread.isOutdated) null else ghThread.startLine
        // Side LEFT maps to OLD and any other value maps to NEW. Replies are attached to the
        // thread's last comment.
        return RemoteReviewThread(
            id = ghThread.id,
            filePath = ghThread.path,
            line = line,
            startLine = startLine?.takeUnless { candidate -> line?.let { candidate >= it } == true },
            side = if (ghThread.side == Side.LEFT) DiffSide.OLD else DiffSide.NEW,
            isResolved = ghThread.isResolved,
            isOutdated = ghThread.isOutdated,
            comments = mappedComments,
            replyToCommentId = mappedComments.last().id,
        )
    }

  override suspend fun searchFilePathsAtRevision(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    query: String,
    directory: String,
    maxDepth: Int,
    maxResults: Int,
  ): RemoteSearchResult<String> {
    // A non-positive limit returns an empty result before any local or remote work.
    if (maxResults <= 0) return RemoteSearchResult.empty()
    // The local lookup runs on the IO dispatcher. Its non-null result wins, and its root path is
    // reused to map the directory for the remote fallback.
    val (rootBasePath, localResult) = withContext(Dispatchers.IO) {
      findFilePathsAtRevision(project, coordinates, revision, query, directory, maxDepth, maxResults)
    }
    if (localResult != null) return localResult

    // When the directory cannot be turned into a repository-relative one, the result is empty
    // rather than unavailable.
    val cleanDir = toRepoRelativeDirectory(rootBasePath, directory) ?: return RemoteSearchResult.empty()
    // A null tree means the API call failed. This is reported as unavailable, unlike an empty
    // match list.
    val (allPaths, truncated) = fetchRemoteTreeBlobPaths(coordinates, revision, project)
        ?: return RemoteSearchResult.unavailable("GitHub Git Trees API request failed or rate limit exceeded.")

    // Asks for one more match than the limit so that an overflow can be detected without counting
    // every match.
    val matchingPaths = filterRelativeFilePaths(
      relativePaths = allPaths.asSequence(),
      rootPath = rootBasePath,
      cleanDir = cleanDir,
      query = query,
      maxDepth = maxDepth,
      maxResults = maxResults + 1,
    )

    val finalized = matchingPaths.take(maxResults)
    // For example, maxResults 50 with 51 matches returns 50 paths, truncated. The result is also
    // truncated whenever GitHub marked its tree response as truncated.
    return RemoteSearchResult(finalized, truncated || matchingPaths.size > maxResults)
  }

  private suspend fun fetchRemoteTreeBlobPaths(
    coordinates: GHRepositoryCoordinates,
    revision: String,
    project: Project? = null,
  ): Pair<List<String>, Boolean>? {
    val cacheKey = "${coordinates.toUrl()}@$revision"
    remoteTreeCache[cacheKey]?.let { return it }

    // The revision is URL-encoded so that a branch such as "feature/x" becomes "feature%2Fx" and
    // stays a single path segment.
    val encodedRev = URLEncoder.encode(revision, StandardCharsets.UTF_8)
    // The trailing slash is trimmed so the joined URL never contains "//". recursive=1 asks for
    // the whole tree in one response.
    val apiBase = coordinates.serverPath.toApiUrl().trimEnd('/')
    val url = "$apiBase/repos/${coordinates.repositoryPath.owner}/${coordinates.repositoryPath.repository}/git/trees/$encodedRev?recursive=1"
    // Failures other than cancellation and control flow are treated as "no tree available".
    val treeDto = try {
      executeWithFallbackExecutors(
        serverPath = coordinates.serverPath,
        project = project,
        block = { executor ->
          fetchGitTree(executor, url)
        },
      )
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      // Any other error becomes null and is not cached, so the next call retries.
      null
    } ?: return null
    // Only successful responses reach the cache, together with GitHub's truncated flag.
    val result = extractBlobPathsFromGitTree(treeDto) to treeDto.truncated
    remoteTreeCache[cacheKey] = result
    return result
  }

  /**
   * Keeps only "blob" entries with a non-empty path, which excludes directories and submodule
   * entries. One leading "/" and then one leading "./" are removed, so "./src/a.kt" becomes
   * "src/a.kt".
   */
  internal fun extractBlobPathsFromGitTree(response: GithubGitTreeResponseDto): List<String> {
    return response.tree
      .asSequence()
      .filter { it.type == "blob" && !it.path.isNullOrEmpty() }
      .map { it.path!!.removePrefix("/").removePrefix("./") }
      .toList()
  }


  /**
   * Makes a revision available in the local repository and reports whether it now exists. Results
   * are cached under two keys: one with the PR number and one with 0. For example, root /r,
   * revision abc and PR 42 give "/r@abc@42" and "/r@abc@0". A success under either key returns
   * true. Only a recent failure under the PR-specific key returns false, so a failure recorded
   * without a PR does not block a PR head fetch. Without a PR number the two keys are the same. If
   * no matching remote is found, false is returned and nothing is cached.
   */
  internal fun ensurePrRevisionFetched(
    repoRoot: Path,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    prNumber: Long? = null,
    project: Project? = null,
    nowMillis: Long = System.currentTimeMillis(),
  ): Boolean {
    val cleanRev = revision.trim()
    // A blank revision is never fetched or cached.
    if (cleanRev.isEmpty()) return false

    val rawFetchAttemptKey = "$repoRoot@$cleanRev@${prNumber ?: 0L}"
    val fetchAttemptKey = "$repoRoot@$cleanRev@0"
    if (isCachedFetchValid(rawFetchAttemptKey, nowMillis) == true || isCachedFetchValid(fetchAttemptKey, nowMillis) == true) {
      return true
    }
    if (isCachedFetchValid(rawFetchAttemptKey, nowMillis) == false) {
      return false
    }

    // Check if the revision is already local to avoid the fetch entirely.
    if (revisionExistsLocally(repoRoot, cleanRev)) {
      // The same outcome is written under both keys so that later calls with or without a PR
      // number hit the cache.
      val outcome = CachedFetchOutcome(true, nowMillis)
      attemptedRevisionFetches[rawFetchAttemptKey] = outcome
      attemptedRevisionFetches[fetchAttemptKey] = outcome
      return true
    }

    // Resolve the GitHub git remote for the repository coordinates.
    val remote = resolveGitRemoteForCoordinates(repoRoot, coordinates, project) ?: return false

    // For PR-associated revisions, first try fetching the PR's head ref.
    if (prNumber != null && prNumber > 0) {
      // The fetch result itself is ignored. Success is judged only by whether the revision exists
      // locally afterwards, with a 60-second limit on the fetch.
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
    // A failure is cached with its timestamp, so the same revision is not fetched again for
    // NEGATIVE_FETCH_CACHE_TTL_MS.
    val success = revisionExistsLocally(repoRoot, cleanRev)
    val outcome = CachedFetchOutcome(success, nowMillis)
    attemptedRevisionFetches[rawFetchAttemptKey] = outcome
    attemptedRevisionFetches[fetchAttemptKey] = outcome
    return success
  }

  /**
   * Reads only <root>/.git/config as a regular file. When .git is itself a file, as in a worktree
   * or submodule, or the read fails, null is returned. Callers then skip caching.
   */
  private fun readGitConfigBytes(repoRoot: Path): ByteArray? {
    val gitConfigPath = repoRoot.resolve(".git").resolve("config")
    if (!Files.isRegularFile(gitConfigPath)) return null
    return runCatching { Files.readAllBytes(gitConfigPath) }.getOrNull()
  }

  /**
   * Lists remote names and URLs through git config. The parsed list is cached per root and reused
   * while the config bytes are unchanged. Preloaded bytes let a caller that already read the file
   * avoid a second read.
   */
  private fun parseGitRemoteUrls(
    repoRoot: Path,
    preloadedConfigBytes: ByteArray? = null,
  ): List<Pair<String, String>> {
    val normalizedRoot = repoRoot.toAbsolutePath().normalize()
    val configBytes = preloadedConfigBytes ?: readGitConfigBytes(normalizedRoot)
    if (configBytes != null) {
      // A cache hit needs identical bytes. Any edit to .git/config, even whitespace, reparses it.
      gitRemoteUrlsCache[normalizedRoot]?.let { cached ->
        if (cached.configBytes.contentEquals(configBytes)) {
          return cached.urls
        }
      }
    }

    // Matches every "remote.<name>.url" key. When the command yields null, an empty list is
    // returned and nothing is cached.
    val output =
      runGitCommand(
        normalizedRoot,
        listOf("git", "config", "--get-regexp", "^remote\\..*\\.url$"),
      )
        ?: return emptyList()

    val remotes =
      output.lineSequence().mapNotNull { line ->
          val trimmed = line.trim()
          if (trimmed.isEmpty()) {
            return@mapNotNull null
          }

          // Splits at the first whitespace run into key and value, so a URL containing spaces
          // stays whole.
          val parts = trimmed.split(Regex("\\s+"), limit = 2)
          if (parts.size < 2) {
            return@mapNotNull null
          }
          // "remote.origin.url" splits into at least three parts, and the parts between the first
          // and the last form the remote name.
          val keyParts = parts[0].split('.')
          if (keyParts.size < 3) {
            return@mapNotNull null
          }
          // Remote names may contain dots. For example, "remote.my.fork.url" splits into four
          // parts and gives the name "my.fork". A remote with several URLs produces several pairs
          // with the same name.
          val remoteName = keyParts.subList(1, keyParts.size - 1).joinToString(".").trim()
          val url = parts.getOrNull(1)?.trim().orEmpty()
          if (remoteName.isEmpty() || url.isEmpty()) {
            return@mapNotNull null
          }
          remoteName to url
        }
        .toList()
    if (configBytes != null) {
      // Results are cached only when the config bytes were available for later comparison.
      gitRemoteUrlsCache[normalizedRoot] = CachedRemoteUrls(configBytes, remotes)
    }
    return remotes
  }

  /**
   * Returns the host of a remote URL, or null when none can be found.
   */
  private fun extractRemoteHost(url: String): String? {
    val normalized = url.trim()
    if (normalized.isEmpty()) {
      return null
    }
    if (normalized.contains("://")) {
      return runCatching { URI.create(normalized).host }.getOrNull()?.takeIf(String::isNotBlank)
    }

    // scp-like syntax: [user@]host:path
    val colonIndex = normalized.indexOf(':')
    val slashIndex = normalized.indexOf('/')
    if (colonIndex > 0 && (slashIndex == -1 || colonIndex < slashIndex)) {
      val authority = normalized.substring(0, colonIndex)
      val host = authority.substringAfterLast('@').trim()
      if (host.isNotEmpty() && !host.contains('/')) {
        return host
      }
    }

    return null
  }

  /**
   * Finds the Git remote whose URL points to the same owner/repository on the same host, compared
   * case-insensitively. The IDE's repository is used only when its root normalizes to the same
   * path as repoRoot, and it returns all of that remote's URLs. Otherwise the config is parsed,
   * and the first matching remote in output order is returned with all its distinct URLs.
   */
  private fun resolveGitRemoteForCoordinates(
    repoRoot: Path,
    coordinates: GHRepositoryCoordinates,
    project: Project? = null,
  ): ResolvedGitRemote? {
    val normalizedRoot = repoRoot.toAbsolutePath().normalize()
    if (project != null) {
      val localRepo = findLocalGitRepository(project, coordinates)
      if (localRepo != null) {
        val sameRoot =
          runCatching {
              Paths.get(localRepo.root.path).toAbsolutePath().normalize() ==
                normalizedRoot
            }
            .getOrDefault(false)
        if (sameRoot) {
          localRepo.remotes
            .firstOrNull { remote ->
              remote.urls.any { url ->
                val remotePath = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(url) ?: return@any false
                val remoteHost = extractRemoteHost(url) ?: return@any false
                remotePath == coordinates.repositoryPath &&
                  remoteHost.equals(coordinates.serverPath.host, ignoreCase = true)
              }
            }
            ?.let { remote -> return ResolvedGitRemote(remote.name, remote.urls.toList()) }
        }
      }
    }

    val remotes = parseGitRemoteUrls(repoRoot)
    for ((name, remoteUrl) in remotes) {
      val remotePath = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(remoteUrl) ?: continue
      val remoteHost = extractRemoteHost(remoteUrl) ?: continue
      if (remotePath == coordinates.repositoryPath &&
        remoteHost.equals(coordinates.serverPath.host, ignoreCase = true)) {
        // Collects every URL configured for the matching remote, not just the one that matched, so
        // a fetch can use all of them.
        val urls = remotes.filter { it.first == name }.map { it.second }.distinct()
        return ResolvedGitRemote(name, urls)
      }
    }

    return null
  }

  /**
   * Staging has no unauthenticated fallback, so at least one signed-in account for the server is
   * required. Accounts are tried in order, and the first success returns the pull request URL.
   */
  override suspend fun stageDraftReview(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
    commitSha: String?,
    threads: List<GHPullRequestDraftReviewThread>,
    replies: List<GithubDraftReply>,
    threadLocalIds: List<String>,
  ): URI? {
    val serverPath = coordinates.serverPath
    val executors = createAuthenticatedExecutors(serverPath, project)
    if (executors.isEmpty()) {
      throw IllegalStateException(
        "No authenticated GitHub account found for server '$serverPath'. " +
          "Please sign in to GitHub in Settings."
      )
    }

    // Try each authenticated account in turn; rethrow cancellation and partial-stage failures.
    var lastException: Exception? = null
    for (executor in executors) {
      try {
        return stageDraftReviewWithExecutor(
          executor,
          coordinates,
          prNumber,
          commitSha,
          threads,
          replies,
          threadLocalIds,
        )
      } catch (e: Exception) {
        // A RemotePartialStageException stops the loop, so no further account retries once some
        // drafts already exist on GitHub.
        if (e is CancellationException ||
          e is ControlFlowException ||
          e is RemotePartialStageException) {
          throw e
        }
        lastException = e
      }
    }

    throw lastException ?: IllegalStateException("Required value was null.")
  }

  /**
   * Attaches draft threads and replies to the pending review. An existing pending review is
   * resumed. Otherwise a new review is created with all threads at once, and if that fails an
   * empty review is created and threads are added one by one. The call throws
   * RemotePartialStageException whenever fewer drafts are staged than requested.
   */
  internal suspend fun stageDraftReviewWithExecutor(
    executor: GithubApiRequestExecutor,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
    commitSha: String?,
    threads: List<GHPullRequestDraftReviewThread>,
    replies: List<GithubDraftReply>,
    threadLocalIds: List<String>,
  ): URI {
    val pr = executor.executeSuspend(
      GHGQLRequests.PullRequest.findOne(coordinates, prNumber),
    ) ?: throw IllegalArgumentException(
      "GitHub pull request #$prNumber was not found in ${coordinates.repositoryPath}.",
    )

    // Only the first pending review returned is used.
    val pending = executor.executeSuspend(
      GHGQLRequests.PullRequest.Review.pendingReviews(coordinates.serverPath, pr.id),
    ).nodes.firstOrNull()

    // Track which drafts were staged remotely so partial failures can report them.
    val remoteStagedIds = linkedSetOf<String>()
    // Counts successful threads and replies. Comparing this count with totalCount decides whether
    // the result is a success or a partial failure.
    var stagedCount = 0
    val totalCount = threads.size + replies.size

    // Used only after the all-in-one create succeeds. It marks every non-blank local thread ID as
    // staged.
    fun collectStaged(review: GHPullRequestPendingReviewDTO): GHPullRequestPendingReviewDTO {
      for (id in threadLocalIds) {
        if (id.isNotBlank()) {
          remoteStagedIds.add(id)
        }
      }
      return review
    }

    // Stage a single draft thread; returns the created thread (or null when the request
    // failed) and bumps [stagedCount] / [remoteStagedIds] on success.
    suspend fun stageOne(reviewId: String, index: Int, draft: GHPullRequestDraftReviewThread): GHPullRequestReviewThread? {
      // A start line is only used when it lies before the end line.
      val validStartLine = draft.startLine?.takeIf { it < draft.line }
      val startLine = validStartLine ?: draft.line
      val startSide = if (validStartLine != null) draft.startSide ?: draft.side else draft.side
      // A rejected thread returns null and is not counted. The other threads still get their turn.
      val thread = try {
        executor.executeSuspend(
          GHGQLRequests.PullRequest.Review.addThread(
            coordinates.serverPath, reviewId, draft.body,
            draft.line, draft.side,
            startLine, startSide,
            draft.path,
          ),
        )
      }
      catch (e: Exception) {
        if (e is CancellationException || e is ControlFlowException) throw e
        return null
      }
      stagedCount++
      threadLocalIds.getOrNull(index)?.takeIf { it.isNotBlank() }?.let(remoteStagedIds::add)
      return thread
    }

    try {
      // On the resume path each thread is added separately, so rejected threads simply remain
      // uncounted.
      val pendingReviewId: String = if (pending != null) {
        // Resume path: add each thread to the existing pending review one at a time.
        threads.forEachIndexed { index, t -> stageOne(pending.id, index, t) }
        pending.id
      }
      else {
        // Optimistic path: create the pending review with every thread attached in one request.
        val optimistic = try {
          // An empty thread list is sent as null, so the review is created without threads. The
          // commit defaults to the pull request head when commitSha is null.
          Result.success(
            executor.executeSuspend(
              GHGQLRequests.PullRequest.Review.create(
                coordinates.serverPath,
                pr.id,
                null,
                null,
                commitSha ?: pr.headRefOid,
                threads.takeIf { it.isNotEmpty() },
              ),
            ),
          )
        }
        catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          Result.failure(e)
        }

        if (optimistic.isSuccess) {
          // A successful create counts every thread at once.
          stagedCount += threads.size
          collectStaged(optimistic.getOrThrow()).id
        }
        else {
          // Fallback: create an empty pending review, then stage each thread individually
          // so a single rejected thread doesn't fail the whole batch.
          val empty = executor.executeSuspend(
            GHGQLRequests.PullRequest.Review.create(
              coordinates.serverPath,
              pr.id,
              null,
              null,
              commitSha ?: pr.headRefOid,
              null,
            ),
          )
          // If creating the empty review throws, the outer catch sees stagedCount 0 and rethrows
          // the error unchanged.
          threads.forEachIndexed { index, t -> stageOne(empty.id, index, t) }
          empty.id
        }
      }

      // Replies are added to the pending review one by one; a failed reply doesn't block the rest.
      for (reply in replies) {
        try {
          executor.executeSuspend(
            GHGQLRequests.PullRequest.Review.addComment(
              coordinates.serverPath,
              pendingReviewId,
              reply.inReplyToCommentId,
              reply.body,
            ),
          )
        }
        catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          continue
        }
        // Only replies the API accepted are counted. Their non-blank IDs are recorded as staged.
        stagedCount++
        if (reply.id.isNotBlank()) {
          remoteStagedIds += reply.id
        }
      }
    }
    catch (e: Exception) {
      // A thrown error after at least one success becomes a partial-stage exception that carries
      // the IDs already staged.
      if (e is CancellationException || e is ControlFlowException) throw e
      // A failure after some drafts were already staged is reported as a partial stage.
      if (stagedCount > 0) {
        // coerceAtLeast(1) keeps the reported count positive even when every draft was counted
        // before the error.
        val failedCount = (totalCount - stagedCount).coerceAtLeast(1)
        throw RemotePartialStageException(
          "Failed to stage $failedCount of $totalCount draft comment(s) on GitHub: ${e.message}",
          e,
          remoteStagedIds,
        )
      }
      throw e
    }

    // Some drafts could not be staged.
    if (stagedCount < totalCount) {
      // For example, 4 threads and 1 reply with one thread rejected gives "Failed to stage 1 of
      // 5".
      val rejectedCount = totalCount - stagedCount
      throw RemotePartialStageException(
        "Failed to stage $rejectedCount of $totalCount draft comment(s) on GitHub (lines may be outside diff hunks).",
        null,
        remoteStagedIds,
      )
    }

    // Uses the pull request URL when it parses as a URI. Otherwise the URL is built as
    // "<repository URL>/pull/<number>".
    return pr.url
             .takeIf { it.isNotBlank() }
             ?.let { url ->
               runCatching { URI.create(url) }.getOrNull()
             }
           ?: URI.create("${coordinates.toUrl()}/pull/${pr.number}")
  }

  /**
   * A missing factory raises IOException. executeWithFallbackExecutors then rethrows the last
   * authenticated error instead, if there was one.
   */
  private fun createUnauthenticatedExecutor(): GithubApiRequestExecutor {
    return GithubApiRequestExecutor.Factory.getInstance()?.create()
      ?: throw IOException("GitHub API request executor factory is unavailable.")
  }

  /**
   * Builds one executor per candidate account. The project's default account comes first, then the
   * other matching accounts in account-manager order. Accounts without stored credentials are
   * skipped. A missing account manager or factory yields an empty list.
   */
  private suspend fun createAuthenticatedExecutors(
    serverPath: GithubServerPath,
    project: Project? = null,
  ): List<GithubApiRequestExecutor> {
    val accountManager = runCatching {
      ApplicationManager.getApplication().getService(GHAccountManager::class.java)
    }.getOrNull() ?: return emptyList()

    val projectDefaultAccount = project?.let {
      runCatching { it.service<GithubProjectDefaultAccountHolder>().account }.getOrNull()
    }

    val candidateAccounts = mutableListOf<GithubAccount>()

    // A server matches through GithubServerPath.equals with true as the second argument, or when
    // both sides are github.com.
    fun isMatchingServer(account: GithubAccount): Boolean {
      return account.server.equals(serverPath, true) ||
             (serverPath.isGithubDotCom && account.server.isGithubDotCom)
    }

    // 1. Add the project's default account if it's for this server
    if (projectDefaultAccount != null && isMatchingServer(projectDefaultAccount)) {
      candidateAccounts.add(projectDefaultAccount)
    }

    // 2. Add other matching accounts
    for (account in accountManager.accountsState.value) {
      // Skips the default account here so it is not added twice.
      if (account != projectDefaultAccount && isMatchingServer(account)) {
        candidateAccounts.add(account)
      }
    }

    val factory = GithubApiRequestExecutor.Factory.getInstance() ?: return emptyList()
    return candidateAccounts.mapNotNull { account ->
      val token = accountManager.findCredentials(account) ?: return@mapNotNull null
      factory.create(account.server, token)
    }
  }

  /**
   * Runs block with each authenticated executor in turn and returns the first success, then tries
   * an unauthenticated executor. When everything fails, the last authenticated error takes
   * precedence over the unauthenticated one. For example, accounts failing with 401 and then 403,
   * followed by an unauthenticated 404, throw the 403 error.
   */
  internal suspend fun <T> executeWithFallbackExecutors(
    serverPath: GithubServerPath,
    project: Project?,
    authenticatedExecutorsProvider: suspend (GithubServerPath, Project?) -> List<GithubApiRequestExecutor> = ::createAuthenticatedExecutors,
    unauthenticatedExecutorProvider: () -> GithubApiRequestExecutor = ::createUnauthenticatedExecutor,
    block: suspend (GithubApiRequestExecutor) -> T,
  ): T {
    var lastAuthError: Exception? = null
    // Cancellation and control-flow exceptions stop the loop at once. Every other error only moves
    // on to the next executor.
    for (executor in authenticatedExecutorsProvider(serverPath, project)) {
      try {
        return block(executor)
      } catch (error: Exception) {
        if (error is CancellationException || error is ControlFlowException) {
          throw error
        }
        lastAuthError = error
      }
    }
    val unauthenticatedExecutor = try {
      unauthenticatedExecutorProvider()
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) {
        throw error
      }
      throw lastAuthError ?: error
    }
    try {
      return block(unauthenticatedExecutor)
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) {
        throw error
      }
      throw lastAuthError ?: error
    }
  }

    /**
     * Uses the IDE's Git repository for the coordinates when there is one. Otherwise it accepts
     * the nearest Git root above the project base path, but only if one of that root's remotes
     * resolves to the same coordinates.
     */
    fun resolveLocalGitRepoRoot(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): Path? {
        findLocalGitRepository(project, coordinates)?.root?.path?.let { return Paths.get(it) }
        val basePath = project.basePath?.let { PathUtil.toSystemIndependentName(it) } ?: return null
        val repoRoot = findCachedNearestGitRoot(basePath) ?: return null
        return repoRoot.takeIf { gitRootMatchesCoordinates(it, coordinates) }
    }

    /**
     * Only a found root is cached, so a miss repeats the filesystem walk next time.
     */
    private fun findCachedNearestGitRoot(basePath: String): Path? {
        val normalized = PathUtil.toSystemIndependentName(basePath)
        gitRootCache[normalized]?.let { return it }
        return findNearestGitRoot(Paths.get(normalized))?.also { gitRootCache[normalized] = it }
    }

    /**
     * Called without a project, so the remote is resolved only by parsing the repository's config.
     */
    private fun gitRootMatchesCoordinates(
        repoRoot: Path,
        coordinates: GHRepositoryCoordinates,
    ): Boolean = resolveGitRemoteForCoordinates(repoRoot, coordinates) != null

    /**
     * The host must match an account server case-insensitively, and the first match in list order
     * wins. A github.com host with no other match falls back to DEFAULT_SERVER. An unknown host,
     * or a URL without owner/repository, gives null.
     */
    private fun matchRemoteCoordinates(
        url: String,
        accountServers: List<GithubServerPath>,
    ): GHRepositoryCoordinates? {
        val repoPath = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(url) ?: return null
        val host = extractRemoteHost(url) ?: return null
        val server = accountServers.find { it.host.equals(host, ignoreCase = true) }
            ?: if (host.equals("github.com", ignoreCase = true)) GithubServerPath.DEFAULT_SERVER else null
        return server?.let { GHRepositoryCoordinates(it, repoPath) }
    }

    /**
     * Reuses the cached coordinates only when both the config bytes and the account server set are
     * unchanged. The bytes read here are passed on, so the config is read once per call. When the
     * file cannot be read, nothing is cached and git is run every time.
     */
    private fun discoverNamedCoordinatesFromRepoRoot(
        repoRoot: Path,
    ): List<Pair<String, GHRepositoryCoordinates>> {
        val normalizedRoot = repoRoot.toAbsolutePath().normalize()
        val configBytes = readGitConfigBytes(normalizedRoot)
        val accountServers = currentAccountServers()
        val accountServerSet = accountServers.toSet()
        configBytes
            ?.let { gitRemoteCoordinatesCache[normalizedRoot] }
            ?.takeIf { it.configBytes.contentEquals(configBytes) && it.accountServers == accountServerSet }
            ?.let { return it.namedCoordinates }
        val remotes = parseGitRemoteUrls(normalizedRoot, configBytes).mapNotNull { (name, url) ->
            matchRemoteCoordinates(url, accountServers)?.let { name to it }
        }
        configBytes?.let {
            gitRemoteCoordinatesCache[normalizedRoot] = CachedRemoteCoordinates(
                configBytes = it,
                accountServers = accountServerSet,
                namedCoordinates = remotes,
            )
        }
        return remotes
    }

    /**
     * First looks for an exact coordinates match in the hosted-repositories state. It then scans
     * every Git repository's remote URLs and returns the first repository with any matching URL.
     * Service failures are treated as no repositories.
     */
    private fun findLocalGitRepository(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): GitRepository? {
        val knownRepositories = runCatching {
            project.service<GHHostedRepositoriesManager>().knownRepositoriesState.value
        }.getOrDefault(emptySet())

        knownRepositories.firstOrNull { it.repository == coordinates }?.let { mapping ->
            return mapping.gitRepository
        }

        val gitRepos = runCatching {
            GitRepositoryManager.getInstance(project).repositories
        }.getOrDefault(emptyList())
        val accountServers = currentAccountServers()

        gitRepos.forEach { repo ->
            repo.remotes.forEach { remote ->
                remote.urls.forEach { url ->
                    if (matchRemoteCoordinates(url, accountServers) == coordinates) {
                        return repo
                    }
                }
            }
        }
        return null
    }

    /**
     * Adds one pair per matching URL, so a remote with two matching URLs appears twice. Callers
     * remove duplicates with distinct.
     */
    private fun discoverCoordinatesFromGitRemotes(
        project: Project,
    ): List<Pair<String, GHRepositoryCoordinates>> {
        val gitRepos = runCatching {
            GitRepositoryManager.getInstance(project).repositories
        }.getOrDefault(emptyList())
        val accountServers = currentAccountServers()

        return buildList {
            gitRepos.forEach { repo ->
                repo.remotes.forEach { remote ->
                    remote.urls.forEach { url ->
                        matchRemoteCoordinates(url, accountServers)?.let { coordinates ->
                            add(remote.name to coordinates)
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties all five caches so each test starts with no shared state.
     */
    internal fun clearCachesForTests() {
        remoteTreeCache.clear()
        attemptedRevisionFetches.clear()
        gitRootCache.clear()
        gitRemoteCoordinatesCache.clear()
        gitRemoteUrlsCache.clear()
    }

    private fun repositorySlug(coordinates: GHRepositoryCoordinates): String =
        "${coordinates.repositoryPath.owner}/${coordinates.repositoryPath.repository}"

    private fun GithubGitTreeEntryDto.isBlobWithPath(): Boolean =
        type == "blob" && path.isNotBlank()

    private fun GithubGitTreeEntryDto.trimLeadingSlash(): String =
        path.trimStart('/')

    // Parses a "remote.<name>.url <url>" line from git config output.
    private fun parseRemoteLine(line: String): Pair<String, String>? {
        val parts = line.split(WHITESPACE_REGEX, limit = 2)
        if (parts.size < 2) return null
        val name = parts[0].removePrefix("remote.").removeSuffix(".url")
        val url = parts[1].trim()
        return if (name.isNotEmpty() && url.isNotEmpty()) name to url else null
    }

    /**
     * The name and URLs passed to runGitFetch.
     */
    private data class ResolvedGitRemote(
        val name: String,
        val urls: List<String>,
    )

    /**
     * A data class, so remove(key, outcome) in isCachedFetchValid matches by value.
     */
    private data class CachedFetchOutcome(
        val succeeded: Boolean,
        val timestampMillis: Long,
    )

    /**
     * A plain class holding a ByteArray. Validity is checked field by field with contentEquals and
     * set equality, not with equals on the whole object.
     */
    private class CachedRemoteCoordinates(
        val configBytes: ByteArray,
        val accountServers: Set<GithubServerPath>,
        val namedCoordinates: List<Pair<String, GHRepositoryCoordinates>>,
    )
}
