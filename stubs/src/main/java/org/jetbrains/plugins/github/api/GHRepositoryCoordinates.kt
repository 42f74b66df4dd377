// Stand-in for the IDE's GitHub plug-in: a repository (owner/name) and the server it lives on.
package org.jetbrains.plugins.github.api

data class GHRepositoryPath(val owner: String, val repository: String) {
  override fun toString(): String = "$owner/$repository"
}

data class GHRepositoryCoordinates(val serverPath: GithubServerPath, val repositoryPath: GHRepositoryPath) {
  fun toUrl(): String = serverPath.toUrl() + "/" + repositoryPath

  override fun toString(): String = "${serverPath.host}/$repositoryPath"
}
