package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequest

/**
 * Makes sure the head and base revisions of the pull request are present in the
 * local repository. Returns null when no local repository matches, otherwise the
 * result of fetching the base revision.
 */
internal class FetchPullRequestDataRevisionCheck(
  private val project: Project,
  private val coordinates: GHRepositoryCoordinates,
  private val pr: GHPullRequest,
) : suspend (CoroutineScope) -> Boolean? {
  override suspend fun invoke(scope: CoroutineScope): Boolean? {
    // Without a matching local repository, neither revision is fetched.
    val localRepoPath = DefaultGithubReviewGateway.resolveLocalGitRepoRoot(project, coordinates) ?: return null
    // The head is fetched first, with the pull request number, and its result is discarded.
    DefaultGithubReviewGateway.ensurePrRevisionFetched(localRepoPath, coordinates, pr.headRefOid, pr.number, project)
    // The base is fetched without a number, and only this result is returned.
    return DefaultGithubReviewGateway.ensurePrRevisionFetched(localRepoPath, coordinates, pr.baseRefOid, project = project)
  }
}
