package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.searchGitContentResultAtRevision
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates

/**
 * Searches the local git repo for [pattern] at [revision].
 * Returns a Pair of (repoRootPath, searchResult?) so the gateway can
 * compute repoRelativePath for each match.
 *
 * Returns ("", null) when there is no local repo, and (repoRootPath, null)
 * when the revision can't be fetched.
 * Returns (repoRootPath, result) otherwise.
 */
internal fun searchLocalContent(
  project: Project,
  repo: GHRepositoryCoordinates,
  revision: String,
  pattern: String,
  directory: String,
  fileFilter: String,
  include: String,
  exclude: String,
  maxCount: Int,
): Pair<String, RemoteSearchResult<WorkspaceGrepMatch>?> {
  val repoRoot = DefaultGithubReviewGateway.resolveLocalGitRepoRoot(project, repo) ?: return "" to null
  // Uses forward slashes on every OS, so the gateway can strip this prefix from match paths to get
  // repo-relative ones.
  val repoRootPath = PathUtil.toSystemIndependentName(repoRoot.toString())
  // A failed fetch stops here instead of searching a missing revision. The root is still returned
  // alongside the null result.
  if (!DefaultGithubReviewGateway.ensurePrRevisionFetched(repoRoot, repo, revision, project = project)) return repoRootPath to null
  val result = searchGitContentResultAtRevision(repoRoot, revision, pattern, directory, fileFilter, include, exclude, maxCount)
  return repoRootPath to result
}
