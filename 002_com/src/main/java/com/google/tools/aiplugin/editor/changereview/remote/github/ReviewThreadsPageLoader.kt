/*
 * Fetches one page of a pull request's review threads through the GitHub GraphQL API. A paging
 * caller calls it as a suspend page loader, once per page, with the pagination it wants.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.collaboration.api.data.GraphQLRequestPagination
import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import org.jetbrains.plugins.github.api.GHGQLRequests
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequest
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.api.executeSuspend

internal class ReviewThreadsPageLoader(
  private val executor: GithubApiRequestExecutor,
  private val coordinates: GHRepositoryCoordinates,
  private val pr: GHPullRequest,
) : suspend (GraphQLRequestPagination) -> GraphQLPagedResponseDataDTO<GHPullRequestReviewThread> {
  override suspend fun invoke(
    pagination: GraphQLRequestPagination,
  ): GraphQLPagedResponseDataDTO<GHPullRequestReviewThread> {
    // Only the pull request number is read from pr, so one loader serves every page, and which
    // threads come back depends only on the pagination argument.
    val request = GHGQLRequests.PullRequest.reviewThreads(coordinates, pr.number, pagination)
    return executor.executeSuspend(request)
  }
}
