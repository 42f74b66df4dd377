/*
 * Finds which git remote of a local checkout points at a given GitHub repository, and stages draft
 * pull request reviews through the signed-in accounts. Remote lookup first asks the project's git
 * repository model when its root matches. Otherwise it runs git config, and the parsed result is
 * cached per normalized root while the config bytes stay the same. Host extraction handles both
 * URI and scp-like remote URLs, so remotes match on host as well as owner/repo path. Staging tries
 * each authenticated executor for the server in turn and returns the first result.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemotePartialStageException
import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.remote.runGitCommand
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import java.net.URI
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread
import org.jetbrains.plugins.github.util.GithubUrlUtil

object DefaultGithubReviewGateway : GithubReviewGateway {
  /**
   * The cached remote list is valid only while configBytes equals the current config content byte
   * for byte.
   */
  private class CachedRemoteUrls(
    val configBytes: ByteArray,
    val urls: List<Pair<String, String>>,
  )

  // Parsed remote URLs per normalized repository root, reused while the git config bytes are unchanged.
  private val gitRemoteUrlsCache: MutableMap<Path, CachedRemoteUrls> = createBoundedLruCache(256)

  private fun parseGitRemoteUrls(
    repoRoot: Path,
    preloadedConfigBytes: ByteArray? = null,
  ): List<Pair<String, String>> {
    val normalizedRoot = repoRoot.toAbsolutePath().normalize()
    /**
     * Preloaded bytes skip the read. When no bytes are available, the cache is neither read nor
     * written, so each such call runs git again.
     */
    val configBytes = preloadedConfigBytes ?: readGitConfigBytes(normalizedRoot)
    if (configBytes != null) {
      gitRemoteUrlsCache[normalizedRoot]?.let { cached ->
        if (cached.configBytes.contentEquals(configBytes)) {
          return cached.urls
        }
      }
    }

    /**
     * A null command result yields an empty list, and that empty list is not cached.
     */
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

          // Each line is "key value". A limit of 2 keeps everything after the first whitespace run
          // as the URL.
          val parts = trimmed.split(Regex("\\s+"), limit = 2)
          if (parts.size < 2) {
            return@mapNotNull null
          }
          // "remote.origin.url" splits into parts, and those between the first and last form the remote name.
          val keyParts = parts[0].split('.')
          if (keyParts.size < 3) {
            return@mapNotNull null
          }
          // Example: "remote.my.fork.url" splits into [remote, my, fork, url], which gives the
          // remote name "my.fork".
          val remoteName = keyParts.subList(1, keyParts.size - 1).joinToString(".").trim()
          val url = parts.getOrNull(1)?.trim().orEmpty()
          if (remoteName.isEmpty() || url.isEmpty()) {
            return@mapNotNull null
          }
          remoteName to url
        }
        .toList()
    if (configBytes != null) {
      gitRemoteUrlsCache[normalizedRoot] = CachedRemoteUrls(configBytes, remotes)
    }
    return remotes
  }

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

  private fun resolveGitRemoteForCoordinates(
    repoRoot: Path,
    coordinates: GHRepositoryCoordinates,
    project: Project? = null,
  ): ResolvedGitRemote? {
    val normalizedRoot = repoRoot.toAbsolutePath().normalize()
    // The project's repository model is used only if its root normalizes to the same path. A
    // failed path comparison counts as a mismatch.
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
          // A remote matches only if one of its URLs has the same owner/repo path and the same
          // host, compared case-insensitively. The match returns all of that remote's URLs.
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

    // This fallback also runs when the project lookup finds no matching remote.
    val remotes = parseGitRemoteUrls(repoRoot)
    for ((name, remoteUrl) in remotes) {
      val remotePath = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(remoteUrl) ?: continue
      val remoteHost = extractRemoteHost(remoteUrl) ?: continue
      if (remotePath == coordinates.repositoryPath &&
        remoteHost.equals(coordinates.serverPath.host, ignoreCase = true)) {
        // One remote can have several url entries. All of them are gathered without duplicates,
        // matching the multi-URL form from the project branch.
        val urls = remotes.filter { it.first == name }.map { it.second }.distinct()
        return ResolvedGitRemote(name, urls)
      }
    }

    return null
  }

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
        // These exceptions propagate at once, so cancellation is not swallowed and no other
        // account retries after a partial stage.
        if (e is CancellationException ||
          e is ControlFlowException ||
          e is RemotePartialStageException) {
          throw e
        }
        // Other failures move on to the next account. Only the most recent one is kept.
        lastException = e
      }
    }

    // When every account fails, the last account's error is thrown and earlier ones are dropped.
    throw lastException ?: IllegalStateException("Required value was null.")
  }
}
