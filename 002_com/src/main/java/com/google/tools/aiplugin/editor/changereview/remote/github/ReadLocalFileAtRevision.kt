package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.readGitBlob
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates

/**
 * Local counterpart of reading a file at a revision: if the PR's repo resolves
 * to a local git repository, tries to fetch the requested revision and then
 * reads the blob at [cleanRelPath]. Returns null if there's no local repo for
 * the given coordinates.
 */
internal suspend fun readLocalFileAtRevision(
  project: Project,
  repo: GHRepositoryCoordinates,
  revision: String,
  cleanRelPath: String,
): String? {
  val repoRoot = DefaultGithubReviewGateway.resolveLocalGitRepoRoot(project, repo) ?: return null
  // Fetches first so a revision absent from the local clone can be read. The Boolean result is
  // ignored, so the blob read runs either way.
  DefaultGithubReviewGateway.ensurePrRevisionFetched(repoRoot, repo, revision, project = project)
  return readGitBlob(repoRoot, revision, cleanRelPath)
}
