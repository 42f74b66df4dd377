/*
 * Loads a GitHub pull request's metadata, commits, changed files and review threads, and returns
 * them together as one GithubPullRequestData. The public entry point builds the authenticated
 * executors once and passes them to executeWithFallbackExecutors, which runs the per-executor
 * fetch. The per-executor fetch first finds the pull request by number, then pages through
 * commits, diff files and review threads one after another. If the fetch fails and there are no
 * executors, the error is rewrapped as a sign-in message. Cancellation and control-flow exceptions
 * are always rethrown unchanged.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.collaboration.api.page.ApiPageUtil
import com.intellij.collaboration.api.page.foldToList
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.github.api.GHGQLRequests
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubApiRequests
import org.jetbrains.plugins.github.api.data.GHCommit
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.api.executeSuspend
import org.jetbrains.plugins.github.api.util.GithubApiPagesLoader
import org.jetbrains.plugins.github.pullrequest.data.GHPRIdentifier

object DefaultGithubReviewGateway : GithubReviewGateway {

  override suspend fun fetchPullRequestData(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
  ): GithubPullRequestData {
    // Built before the try so the catch block can check whether any executor existed.
    val authenticatedExecutors = createAuthenticatedExecutors(coordinates.serverPath, project)
    return try {
      // The supplier lambda ignores both of its arguments and always returns the list built above.
      executeWithFallbackExecutors(
        coordinates.serverPath,
        project,
        { _, _ -> authenticatedExecutors },
      ) { executor ->
        fetchPullRequestDataWithExecutor(project, executor, coordinates, prNumber)
      }
    }
    catch (e: Exception) {
      // Rethrown first so coroutine cancellation and platform control flow are never turned into a
      // sign-in error.
      if (e is CancellationException || e is ControlFlowException) throw e
      // An empty list means no account was found, so the failure is replaced by a settings hint,
      // with the original exception kept as the cause.
      if (authenticatedExecutors.isEmpty()) {
        throw IllegalStateException(
          "No authenticated GitHub account found for server '${coordinates.serverPath}' (${e.message ?: "authentication required"}). " +
          "Please sign in to GitHub in Settings | Version Control | GitHub.",
          e,
        )
      }
      // When at least one executor existed, the original error propagates unchanged.
      throw e
    }
  }

  internal suspend fun fetchPullRequestDataWithExecutor(
    project: Project,
    executor: GithubApiRequestExecutor,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
  ): GithubPullRequestData {
    // A null result means the number does not exist in this repository.
    val pr = executor.executeSuspend(GHGQLRequests.PullRequest.findOne(coordinates, prNumber))
      ?: throw IllegalArgumentException("GitHub pull request #$prNumber was not found in ${coordinates.repositoryPath}.")
    withContext(Dispatchers.IO) {
      project.service<GHRepositoryDataService>()
        .findPullRequestDetails(GHPRIdentifier(pr.id, pr.number))
        ?.getValue()
    }

    val prId = GHPRIdentifier(pr.id, pr.number)
    // Each page of commits is appended to one mutable list in page order, and that same list is
    // the result.
    val ghCommits = ApiPageUtil.createGQLPagesFlow {
      commitsPageFunction(executor, coordinates, pr)
    }.fold(mutableListOf<GHCommit>()) { acc, batch ->
      acc.apply { addAll(batch) }
    }
    // The REST pager takes the first request plus a function that builds each following page
    // request.
    val ghFiles = GithubApiPagesLoader.batchesFlow(
      executor,
      GithubApiPagesLoader.Request(
        GithubApiRequests.Repos.PullRequests.getDiffFiles(coordinates, prId),
        GithubApiRequests.Repos.PullRequests::getDiffFiles,
      ),
    ).foldToList()
    // Threads for which mapReviewThread returns null are dropped after all pages are collected.
    val ghReviewThreads = ApiPageUtil.createGQLPagesFlow {
      reviewThreadsPageFunction(executor, coordinates, pr)
    }.fold(mutableListOf<GHPullRequestReviewThread>()) { acc, batch ->
      acc.apply { addAll(batch) }
    }.mapNotNull { mapReviewThread(it) }

    return GithubPullRequestData(
      number = pr.number,
      title = pr.title,
      url = pr.url,
      baseRefOid = pr.baseRefOid,
      headRefOid = pr.headRefOid,
      commits = ghCommits.map { commit ->
        val headline = commit.messageHeadline
        val body = commit.messageBody.trim()
        // Example: headline "Fix parser" with body "  \n" gives just "Fix parser", while body
        // "Adds tests" gives "Fix parser\n\nAdds tests".
        val message = if (body.isEmpty()) {
          headline
        }
        else {
          "$headline\n\n$body"
        }
        // The author name falls back to the user's login, then to an empty string. The time falls
        // back to the committed date when the author date is missing.
        GithubCommitSummary(
          oid = commit.oid,
          messageHeadline = headline,
          messageFull = message,
          authorName = commit.author?.name ?: commit.author?.user?.login.orEmpty(),
          authorEmail = commit.author?.email,
          authorTime = commit.author?.date?.time ?: commit.committedDate.time,
        )
      },
      files = ghFiles,
      reviewThreads = ghReviewThreads,
    )
  }

}
