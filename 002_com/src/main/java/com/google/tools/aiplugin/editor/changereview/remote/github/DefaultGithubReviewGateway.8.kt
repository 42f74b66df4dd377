/*
 * Finds the local git repository root that matches a set of GitHub repository coordinates by
 * matching remote URLs against the hosts of the current account servers, with github.com as a
 * built-in fallback. resolveLocalGitRepoRoot first asks the IDE's hosted-repository and
 * git-repository services. If neither has a match, it falls back to the nearest git root above the
 * project base path. Bounded LRU caches hold git roots and parsed remotes. A cached
 * remote-coordinates entry is reused only while the git config bytes and the account server set
 * are unchanged. clearCachesForTests empties all five caches.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.remote.findNearestGitRoot
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import git4idea.repo.GitRepository
import git4idea.repo.GitRepositoryManager
import java.nio.file.Path
import java.nio.file.Paths
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.util.GHHostedRepositoriesManager
import org.jetbrains.plugins.github.util.GithubUrlUtil

// Gateway object that resolves GitHub repository coordinates from local git
// repositories and their remotes, backed by small bounded caches.
internal object DefaultGithubReviewGateway : GithubReviewGateway {
    private val WHITESPACE_REGEX = Regex("\\s+")
    private val remoteTreeCache = createBoundedLruCache<String, Pair<List<String>, Boolean>>(
        maxEntries = 16,
    )
    private val attemptedRevisionFetches = createBoundedLruCache<String, CachedFetchOutcome>(
        maxEntries = 64,
    )
    /**
     * Keyed by the system-independent base path string; only found roots are stored, so a path
     * with no git root above it is searched again on every call.
     */
    private val gitRootCache = createBoundedLruCache<String, Path>(
        maxEntries = 256,
    )
    /**
     * Keyed by the normalized absolute repository root; an entry is reused only after its stored
     * config bytes and account servers are checked against the current ones.
     */
    private val gitRemoteCoordinatesCache = createBoundedLruCache<Path, CachedRemoteCoordinates>(
        maxEntries = 256,
    )
    private val gitRemoteUrlsCache = createBoundedLruCache<Path, CachedRemoteUrls>(
        maxEntries = 256,
    )

    fun resolveLocalGitRepoRoot(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): Path? {
        // A repository already known to the IDE wins, and its root is returned without looking at
        // the project base path.
        findLocalGitRepository(project, coordinates)?.root?.path?.let { return Paths.get(it) }
        val basePath = project.basePath?.let { PathUtil.toSystemIndependentName(it) } ?: return null
        val repoRoot = findCachedNearestGitRoot(basePath) ?: return null
        // The fallback root is returned only if one of its remotes resolves to these coordinates;
        // otherwise the result is null.
        return repoRoot.takeIf { gitRootMatchesCoordinates(it, coordinates) }
    }

    private fun findCachedNearestGitRoot(basePath: String): Path? {
        // Normalizing here gives "C:\work\app" and "C:/work/app" the same cache key.
        val normalized = PathUtil.toSystemIndependentName(basePath)
        gitRootCache[normalized]?.let { return it }
        return findNearestGitRoot(Paths.get(normalized))?.also { gitRootCache[normalized] = it }
    }

    private fun gitRootMatchesCoordinates(
        repoRoot: Path,
        coordinates: GHRepositoryCoordinates,
    ): Boolean = resolveGitRemoteForCoordinates(repoRoot, coordinates) != null

    private fun matchRemoteCoordinates(
        url: String,
        accountServers: List<GithubServerPath>,
    ): GHRepositoryCoordinates? {
        val repoPath = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(url) ?: return null
        val host = extractRemoteHost(url) ?: return null
        // Hosts are compared ignoring case, and account servers are checked first; with no account
        // servers, host "GitHub.com" still maps to the default server, while any other unmatched
        // host yields null.
        val server = accountServers.find { it.host.equals(host, ignoreCase = true) }
            ?: if (host.equals("github.com", ignoreCase = true)) GithubServerPath.DEFAULT_SERVER else null
        return server?.let { GHRepositoryCoordinates(it, repoPath) }
    }

    private fun discoverNamedCoordinatesFromRepoRoot(
        repoRoot: Path,
    ): List<Pair<String, GHRepositoryCoordinates>> {
        val normalizedRoot = repoRoot.toAbsolutePath().normalize()
        val configBytes = readGitConfigBytes(normalizedRoot)
        val accountServers = currentAccountServers()
        val accountServerSet = accountServers.toSet()
        // A hit needs byte-for-byte equal config and an equal account server set, so editing
        // remotes or changing accounts forces a reparse; a null config skips both the lookup and
        // the store below.
        configBytes
            ?.let { gitRemoteCoordinatesCache[normalizedRoot] }
            ?.takeIf { it.configBytes.contentEquals(configBytes) && it.accountServers == accountServerSet }
            ?.let { return it.namedCoordinates }
        // Remotes whose URL does not map to a known server are dropped from the result.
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

    private fun findLocalGitRepository(
        project: Project,
        coordinates: GHRepositoryCoordinates,
    ): GitRepository? {
        // A failure here is treated as having no known repositories, so the method falls through
        // to the remote scan.
        val knownRepositories = runCatching {
            project.service<GHHostedRepositoriesManager>().knownRepositoriesState.value
        }.getOrDefault(emptySet())

        // Equality covers both the server and the repository path, so the same owner/repo on
        // another host does not match.
        knownRepositories.firstOrNull { it.repository == coordinates }?.let { mapping ->
            return mapping.gitRepository
        }

        val gitRepos = runCatching {
            GitRepositoryManager.getInstance(project).repositories
        }.getOrDefault(emptyList())
        val accountServers = currentAccountServers()

        // The first repository, in manager order, with any matching remote URL is returned.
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

    private fun discoverCoordinatesFromGitRemotes(
        project: Project,
    ): List<Pair<String, GHRepositoryCoordinates>> {
        val gitRepos = runCatching {
            GitRepositoryManager.getInstance(project).repositories
        }.getOrDefault(emptyList())
        val accountServers = currentAccountServers()

        // Unlike findLocalGitRepository, every match is collected, so a remote with two matching
        // URLs adds two pairs with the same name.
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

    internal fun clearCachesForTests() {
        remoteTreeCache.clear()
        attemptedRevisionFetches.clear()
        gitRootCache.clear()
        gitRemoteCoordinatesCache.clear()
        gitRemoteUrlsCache.clear()
    }

    /**
     * Owner "octo" and repository "app" give "octo/app".
     */
    private fun repositorySlug(coordinates: GHRepositoryCoordinates): String =
        "${coordinates.repositoryPath.owner}/${coordinates.repositoryPath.repository}"

    private fun GithubGitTreeEntryDto.isBlobWithPath(): Boolean =
        type == "blob" && path.isNotBlank()

    /**
     * Every leading slash is removed: "//src/a.kt" becomes "src/a.kt".
     */
    private fun GithubGitTreeEntryDto.trimLeadingSlash(): String =
        path.trimStart('/')

    // Parses a "remote.<name>.url <url>" line from git config output.
    private fun parseRemoteLine(line: String): Pair<String, String>? {
        // With limit 2, everything after the first whitespace run stays in the URL part; a line
        // with no whitespace gives one part and returns null.
        val parts = line.split(WHITESPACE_REGEX, limit = 2)
        if (parts.size < 2) return null
        // Each affix is removed only if present, so "remote.origin.url" gives "origin".
        val name = parts[0].removePrefix("remote.").removeSuffix(".url")
        val url = parts[1].trim()
        return if (name.isNotEmpty() && url.isNotEmpty()) name to url else null
    }

    private data class ResolvedGitRemote(
        val name: String,
        val urls: List<String>,
    )

    private data class CachedFetchOutcome(
        val succeeded: Boolean,
        val timestampMillis: Long,
    )

    /**
     * As a plain class holding a ByteArray, equality is by identity, which is why the config bytes
     * are compared with contentEquals at the cache check.
     */
    private class CachedRemoteCoordinates(
        val configBytes: ByteArray,
        val accountServers: Set<GithubServerPath>,
        val namedCoordinates: List<Pair<String, GHRepositoryCoordinates>>,
    )

    private class CachedRemoteUrls(
        val configBytes: ByteArray,
        val urls: List<Pair<String, String>>,
    )
}
