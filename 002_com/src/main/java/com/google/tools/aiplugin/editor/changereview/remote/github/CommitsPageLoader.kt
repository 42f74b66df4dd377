/*
 * Fetches one page of a pull request's commits through the GitHub GraphQL API. A paging caller
 * calls it as a suspend page loader, once per page.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.collaboration.api.data.GraphQLRequestPagination
import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import org.jetbrains.plugins.github.api.GHGQLRequests
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequest
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestCommit
import org.jetbrains.plugins.github.api.executeSuspend

internal class CommitsPageLoader(
  private val executor: GithubApiRequestExecutor,
  private val coordinates: GHRepositoryCoordinates,
  private val pr: GHPullRequest,
) : suspend (GraphQLRequestPagination) -> GraphQLPagedResponseDataDTO<GHPullRequestCommit> {
  override suspend fun invoke(pagination: GraphQLRequestPagination): GraphQLPagedResponseDataDTO<GHPullRequestCommit> {
    // Only the pull request number is read from pr, and the position comes wholly from the
    // pagination argument, so calls with different pagination walk through all the commits.
    val request = GHGQLRequests.PullRequest.commits(coordinates, pr.number, pagination)
    return executor.executeSuspend(request)
  }
}
