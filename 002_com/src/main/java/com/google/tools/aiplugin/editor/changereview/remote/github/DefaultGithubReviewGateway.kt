package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import java.nio.file.Path
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.authentication.accounts.GHAccountManager
import org.jetbrains.plugins.github.util.GHHostedRepositoriesManager

/**
 * Remote coordinates are looked up first from the IDE's known repositories, then from VCS remotes,
 * and last from the nearest Git root under the project base path.
 */
object DefaultGithubReviewGateway : GithubReviewGateway {

    private val gitRootCache = createBoundedLruCache<String, Path>(MAX_CACHE_ENTRIES)
    private val gitRemoteCoordinatesCache = createBoundedLruCache<Path, CachedRemoteCoordinates>(MAX_CACHE_ENTRIES)

    private val gitRemoteUrlsCache = createBoundedLruCache<Path, CachedRemoteUrls>(MAX_CACHE_ENTRIES)
    private class CachedRemoteUrls(val configBytes: ByteArray, val urls: List<Pair<String, String>>)

    private val WHITESPACE_REGEX = "\\s+".toRegex()

    // LRU cache for remote Git trees.
    private const val MAX_CACHED_TREES = 16

    private val remoteTreeCache: MutableMap<String, Pair<List<String>, Boolean>> =
        createBoundedLruCache(MAX_CACHED_TREES)

    private const val MAX_ATTEMPTED_FETCHES = 64
    private const val MAX_CACHE_ENTRIES = 256
    const val NEGATIVE_FETCH_CACHE_TTL_MS: Long = 60_000L
    private val attemptedRevisionFetches: MutableMap<String, CachedFetchOutcome> =
        createBoundedLruCache(MAX_ATTEMPTED_FETCHES)

    // Successful fetches stay valid; failed ones are trusted only for NEGATIVE_FETCH_CACHE_TTL_MS
    // and are evicted once they expire.
    private fun isCachedFetchValid(key: String, nowMillis: Long): Boolean? {
        val outcome = attemptedRevisionFetches[key] ?: return null
        return when {
            outcome.succeeded -> true
            // An expired failure is removed only if it is still this same outcome, so a newer
            // entry recorded meanwhile survives. Null tells the caller to fetch again.
            nowMillis - outcome.timestampMillis < NEGATIVE_FETCH_CACHE_TTL_MS -> false
            else -> { attemptedRevisionFetches.remove(key, outcome); null }
        }
    }

    private fun currentAccountServers(): List<GithubServerPath> {
        val accounts = runCatching {
            service<GHAccountManager>().accountsState.value.map { it.server }
        }.getOrElse { emptyList() }
        // The default server is always included, even when no account exists or the account lookup
        // fails.
        return accounts + GithubServerPath.DEFAULT_SERVER
    }

    override fun isAvailable(project: Project): Boolean =
        runCatching { service<GHAccountManager>().accountsState.value.isNotEmpty() }
            .getOrDefault(false)

    /**
     * Lower values sort first, and names are compared case-insensitively, so "Upstream" gives 0
     * and "Origin" gives 1.
     */
    internal fun remotePriority(remoteName: String): Int = when (remoteName.lowercase()) {
        "upstream" -> 0
        "origin" -> 1
        else -> 2
    }

    private fun collectNamedRemotes(project: Project): List<Pair<String, GHRepositoryCoordinates>> {
        val gitRemoteCoords = runCatching {
            project.service<GHHostedRepositoriesManager>()
                .knownRepositoriesState.value
        }.getOrElse { emptySet() }
        val namedRemotes = if (gitRemoteCoords.isNotEmpty()) {
            gitRemoteCoords.map { it.remote.remote.name to it.repository }
        } else {
            val vcsCoords = discoverCoordinatesFromGitRemotes(project)
            if (vcsCoords.isNotEmpty()) vcsCoords
            else {
                val basePath = project.basePath?.let { PathUtil.toSystemIndependentName(it) }
                if (basePath != null) {
                    if (ApplicationManager.getApplication()?.isDispatchThread == true) {
                        // Called from the EDT. Scanning the filesystem here is not permitted;
                        // use the cache if it's already populated, otherwise return empty.
                        gitRootCache[basePath]?.let { cached ->
                            val serversKey = currentAccountServers().toSet()
                            // Cached coordinates count only if the account servers are the same
                            // set as when they were stored. After an account change, this returns
                            // empty rather than stale data.
                            gitRemoteCoordinatesCache[cached]?.let { entry ->
                                if (entry.accountServers == serversKey) entry.namedCoordinates
                                else emptyList()
                            } ?: emptyList()
                        } ?: emptyList()
                    } else {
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
     * sortedBy is stable and distinct keeps the first occurrence. A repository behind both
     * upstream and origin therefore keeps upstream's position.
     */
    override fun getKnownRepositories(project: Project): List<GHRepositoryCoordinates> =
        collectNamedRemotes(project)
            .sortedBy { (name, _) -> remotePriority(name) }
            .map { (_, coords) -> coords }
            .distinct()

    override fun resolveDefaultRepository(project: Project): GHRepositoryCoordinates? {
        val namedRemotes = collectNamedRemotes(project)
        val knownRepositories = namedRemotes.map { (_, coords) -> coords }.distinct()
        // For example, origin pointing at a fork and upstream at the main repository yields the
        // main repository. Two upstream remotes with different coordinates throw.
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

    override fun getKnownServers(project: Project): Set<GithubServerPath> {
        val accountServers = runCatching {
            service<GHAccountManager>().accountsState.value.map { it.server }
        }.getOrElse { emptyList() }
        val repoServers = getKnownRepositories(project).map { it.serverPath }
        // The Set removes servers that appear both as account servers and as repository servers.
        return (accountServers + repoServers + GithubServerPath.DEFAULT_SERVER).toSet()
    }

    override fun getRepositoryRootPath(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): String? =
        resolveLocalGitRepoRoot(project, coordinates)?.toString()?.let { PathUtil.toSystemIndependentName(it) }

}
