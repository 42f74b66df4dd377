// Stand-in for the IDE's GitHub plug-in: reads owner and repository from a git remote URL.
package org.jetbrains.plugins.github.util

import org.jetbrains.plugins.github.api.GHRepositoryPath

object GithubUrlUtil {
  /**
   * `https://host/OWNER/REPO(.git)`, `ssh://git@host/OWNER/REPO` or `git@host:OWNER/REPO.git` give OWNER/REPO (the last
   * two path parts); null when the path has fewer than two parts.
   */
  @JvmStatic fun getUserAndRepositoryFromRemoteUrl(remoteUrl: String): GHRepositoryPath? {
    val url = remoteUrl.trim().removeSuffix("/").removeSuffix(".git")
    val path = if ("://" in url) url.substringAfter("://").substringAfter('/', "") else url.substringAfter(':', "")
    val parts = path.split('/').filter { it.isNotEmpty() }
    if (parts.size < 2) return null
    return GHRepositoryPath(parts[parts.size - 2], parts.last())
  }
}
