// Stand-in for the IDE's GitHub plug-in: the project's git remotes that point at a GitHub server (github.com or a
// server of a signed-in account).
package org.jetbrains.plugins.github.util

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import git4idea.repo.GitRemote
import git4idea.repo.GitRepository
import git4idea.repo.GitRepositoryManager
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.authentication.accounts.GHAccountManager

class GitRemoteUrlCoordinates(val url: String, val remote: GitRemote, val repository: GitRepository)

class GHGitRepositoryMapping(val repository: GHRepositoryCoordinates, val remote: GitRemoteUrlCoordinates) {
  val gitRepository: GitRepository get() = remote.repository
}

/**
 * Unlike the plug-in's manager, whose knownRepositoriesState is one flow updated as remotes and
 * accounts change, this stub builds a new flow from the current remotes on each read, which never
 * updates.
 */
@Service(Service.Level.PROJECT)
class GHHostedRepositoriesManager(private val project: Project) {
  /** The mappings as the remotes stand now (read afresh each time). */
  val knownRepositoriesState: StateFlow<Set<GHGitRepositoryMapping>>
    get() = MutableStateFlow(findMappings())

  private fun findMappings(): Set<GHGitRepositoryMapping> {
    val servers = service<GHAccountManager>().accountsState.value.map { it.server } + GithubServerPath.DEFAULT_SERVER
    return GitRepositoryManager.getInstance(project).repositories.flatMap { repo ->
      repo.remotes.flatMap { remote ->
        remote.urls.mapNotNull { url ->
          val path = GithubUrlUtil.getUserAndRepositoryFromRemoteUrl(url) ?: return@mapNotNull null
          val host = if ("://" in url) runCatching { URI(url).host }.getOrNull() else url.substringBefore(':').substringAfter('@')
          val server = servers.firstOrNull { it.host.equals(host, ignoreCase = true) } ?: return@mapNotNull null
          GHGitRepositoryMapping(GHRepositoryCoordinates(server, path), GitRemoteUrlCoordinates(url, remote, repo))
        }
      }
    }.toSet()
  }
}
