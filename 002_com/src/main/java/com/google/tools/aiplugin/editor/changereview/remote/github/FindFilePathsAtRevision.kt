/*
 * Searches a GitHub repository's local Git clone for file paths matching a query at a given
 * revision. It fetches that revision first, then returns the clone's root path paired with the
 * search result.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.searchGitFilePathsResultAtRevision
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates

fun findFilePathsAtRevision(
  project: Project,
  coordinates: GHRepositoryCoordinates,
  revision: String,
  query: String,
  directory: String,
  maxDepth: Int,
  maxResults: Int
): Pair<String, RemoteSearchResult<String>?> {
  // When no local repository matches the coordinates, the function returns an empty path and a
  // null result.
  val rootPath = DefaultGithubReviewGateway.resolveLocalGitRepoRoot(project, coordinates) ?: return "" to null
  // The root is converted to forward slashes, and this form is returned on both the fetch-failure
  // path and the success path.
  val repoRootPath = PathUtil.toSystemIndependentName(rootPath.toString())
  if (!DefaultGithubReviewGateway.ensurePrRevisionFetched(rootPath, coordinates, revision, project = project)) {
    // Can't fetch -> behave as unavailable (null).
    return repoRootPath to null
  }

  val result = searchGitFilePathsResultAtRevision(
    repoRoot = rootPath,
    revision = revision,
    query = query,
    directory = directory,
    maxDepth = maxDepth,
    maxResults = maxResults
  )
  return repoRootPath to result
}
