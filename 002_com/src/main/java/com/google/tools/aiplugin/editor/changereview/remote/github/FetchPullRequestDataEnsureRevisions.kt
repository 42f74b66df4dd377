/*
 * Binds a project, repository and pull request number, so the pull request can be loaded once an
 * executor is chosen by passing all four to the gateway.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor

/**
 * Loads the pull request data with the given executor.
 */
private class FetchPullRequestDataEnsureRevisions(
  private val project: Project,
  private val coordinates: GHRepositoryCoordinates,
  private val prNumber: Long,
) : suspend (GithubApiRequestExecutor) -> GithubPullRequestData {
  /**
   * There is no catch here, so any exception from the gateway call goes straight to the caller.
   */
  override suspend fun invoke(executor: GithubApiRequestExecutor): GithubPullRequestData =
    DefaultGithubReviewGateway.fetchPullRequestDataWithExecutor(project, executor, coordinates, prNumber)
}
