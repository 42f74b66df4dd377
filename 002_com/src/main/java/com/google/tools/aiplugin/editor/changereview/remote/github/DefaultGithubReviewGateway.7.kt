/*
 * Declares the contract for GitHub review operations and its request and result types, plus a
 * singleton default implementation whose shared helper runs an API call against several request
 * executors in turn. The helper first tries an authenticated executor for each matching account:
 * the project's default account first, then every other account on the same server that has stored
 * credentials. It then falls back to an unauthenticated executor. Failures other than cancellation
 * and control-flow exceptions move on to the next executor. Private serializable models describe
 * GraphQL and REST payload shapes, with defaults for fields that may be absent.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import androidx.compose.runtime.internal.StabilityInferred
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.authentication.accounts.GHAccountManager
import org.jetbrains.plugins.github.authentication.accounts.GithubAccount
import org.jetbrains.plugins.github.authentication.accounts.GithubProjectDefaultAccountHolder
import java.io.IOException
import java.util.concurrent.CancellationException

data class CreateGithubPullRequestRequest(
  val repo: GithubRepositoryCoordinates,
  val baseBranch: String,
  val headRef: String,
  val title: String,
  val body: String,
  val draft: Boolean,
)

data class GithubPullRequestListItem(
  val pullRequestNumber: Long,
  val pullRequestUrl: String,
)

data class GithubPullRequestDetails(
  val pullRequestNumber: Long,
  val pullRequestUrl: String,
  val status: GithubPullRequestStatus,
)

data class GithubPullRequestSyncResult(
  val status: GithubPullRequestStatus,
  val requestedChanges: Boolean,
)

interface GithubReviewGateway {
  fun resolveRepositoryCoordinates(remoteUrls: List<String>?): GithubRepositoryCoordinates?

  suspend fun getRepositoryReviewData(coordinates: GithubRepositoryCoordinates,
                                      project: Project? = null): GithubRepositoryReviewData

  suspend fun loadPullRequestLabels(coordinates: GithubRepositoryCoordinates,
                                    pullRequestNumber: Long,
                                    project: Project? = null): List<String>

  suspend fun loadPullRequestReviews(coordinates: GithubRepositoryCoordinates,
                                     pullRequestNumber: Long,
                                     currentUserSlug: String?,
                                     previousPullRequestNumbers: Set<Long>,
                                     previousRequestedChanges: Boolean,
                                     project: Project? = null): GithubPullRequestSyncResult

  suspend fun loadPullRequestDetails(coordinates: GithubRepositoryCoordinates,
                                     pullRequestNumber: Long,
                                     project: Project? = null): GithubPullRequestDetails

  suspend fun createPullRequest(request: CreateGithubPullRequestRequest,
                                project: Project? = null): GithubPullRequestDetails

  suspend fun listOpenPullRequests(coordinates: GithubRepositoryCoordinates,
                                   headFilter: String,
                                   baseFilter: String,
                                   project: Project? = null): List<GithubPullRequestListItem>

  suspend fun closePullRequest(coordinates: GithubRepositoryCoordinates,
                               pullRequestNumber: Long,
                               project: Project? = null)

  suspend fun deleteLocalBranch(branchName: String, project: Project? = null)
}

@StabilityInferred(parameters = 1)
object DefaultGithubReviewGateway : GithubReviewGateway {
  /**
   * If the factory returns null, this throws an IOException. Inside executeWithFallbackExecutors,
   * that exception is replaced by the last authenticated error, if there was one.
   */
  private fun createUnauthenticatedExecutor(): GithubApiRequestExecutor {
    return GithubApiRequestExecutor.Factory.getInstance()?.create()
      ?: throw IOException("GitHub API request executor factory is unavailable.")
  }

  /**
   * Returns executors in priority order, with the project default account first. It returns an
   * empty list rather than throwing when services are missing, so callers drop straight to the
   * unauthenticated path.
   */
  private suspend fun createAuthenticatedExecutors(
    serverPath: GithubServerPath,
    project: Project? = null,
  ): List<GithubApiRequestExecutor> {
    // A missing or failing account-manager service is swallowed here and yields no authenticated
    // executors.
    val accountManager = runCatching {
      ApplicationManager.getApplication().getService(GHAccountManager::class.java)
    }.getOrNull() ?: return emptyList()

    // With a null project, or a failing holder service, there is no default account, so only the
    // accounts from the manager are considered.
    val projectDefaultAccount = project?.let {
      runCatching { it.service<GithubProjectDefaultAccountHolder>().account }.getOrNull()
    }

    val candidateAccounts = mutableListOf<GithubAccount>()

    // Matches when equals with its boolean flag set accepts the server, or when both sides are
    // github.com. This lets different paths to github.com still count as the same server.
    fun isMatchingServer(account: GithubAccount): Boolean {
      return account.server.equals(serverPath, true) ||
             (serverPath.isGithubDotCom && account.server.isGithubDotCom)
    }

    // 1. Add the project's default account if it's for this server
    if (projectDefaultAccount != null && isMatchingServer(projectDefaultAccount)) {
      candidateAccounts.add(projectDefaultAccount)
    }

    // 2. Add other matching accounts
    for (account in accountManager.accountsState.value) {
      // Skipping the default account here keeps it from being added twice, so it is tried exactly
      // once and first.
      if (account != projectDefaultAccount && isMatchingServer(account)) {
        candidateAccounts.add(account)
      }
    }

    val factory = GithubApiRequestExecutor.Factory.getInstance() ?: return emptyList()
    return candidateAccounts.mapNotNull { account ->
      val token = accountManager.findCredentials(account) ?: return@mapNotNull null
      factory.create(account.server, token)
    }
  }

  /**
   * Runs block once per executor until one succeeds, so block may run several times. If everything
   * fails, the last authenticated error wins over the unauthenticated one. For example, with two
   * accounts failing with errors A and B and the unauthenticated attempt failing with C, B is
   * thrown. With no accounts, C itself is thrown. The providers can be replaced; by default they
   * build the real executors.
   */
  internal suspend fun <T> executeWithFallbackExecutors(
    serverPath: GithubServerPath,
    project: Project?,
    authenticatedExecutorsProvider: suspend (GithubServerPath, Project?) -> List<GithubApiRequestExecutor> = ::createAuthenticatedExecutors,
    unauthenticatedExecutorProvider: () -> GithubApiRequestExecutor = ::createUnauthenticatedExecutor,
    block: suspend (GithubApiRequestExecutor) -> T,
  ): T {
    var lastAuthError: Exception? = null
    for (executor in authenticatedExecutorsProvider(serverPath, project)) {
      try {
        return block(executor)
      } catch (error: Exception) {
        // Cancellation and control-flow exceptions are rethrown at once, so a cancelled coroutine
        // never falls through to the next executor.
        if (error is CancellationException || error is ControlFlowException) {
          throw error
        }
        lastAuthError = error
      }
    }
    val unauthenticatedExecutor = try {
      unauthenticatedExecutorProvider()
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) {
        throw error
      }
      // If creating the unauthenticated executor fails, any earlier authenticated error is
      // reported instead of the factory error.
      throw lastAuthError ?: error
    }
    try {
      return block(unauthenticatedExecutor)
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) {
        throw error
      }
      throw lastAuthError ?: error
    }
  }

  /**
   * A generic envelope in which a missing data or errors field decodes as null or an empty list
   * rather than failing.
   */
  @Serializable
  private data class GraphQlResponse<T>(
    val data: T? = null,
    val errors: List<GraphQlError> = emptyList(),
  )

  @Serializable
  private data class GraphQlError(val message: String = "")

  @Serializable
  private data class GraphQlRepositoryData(
    val repository: GraphQlRepository? = null,
  )

  @Serializable
  private data class GraphQlRepository(
    val isInOrganization: Boolean = false,
    val squashMergeAllowed: Boolean = false,
    val rebaseMergeAllowed: Boolean = false,
    val mergeCommitAllowed: Boolean = false,
    val pullRequestTemplates: List<GraphQlPullRequestTemplate> = emptyList(),
    val pullRequestTemplatesBySlug: Map<String, List<GraphQlPullRequestTemplate>> = emptyMap(),
  )

  @Serializable
  private data class GraphQlPullRequestTemplate(
    val body: String? = null,
    val filename: String? = null,
  )

  /**
   * Maps the snake_case REST field names onto camelCase properties. Any flag that is absent
   * decodes as false.
   */
  @Serializable
  private data class MergeMethodResponse(
    @SerialName("squash_merge_allowed") val squashMergeAllowed: Boolean = false,
    @SerialName("rebase_merge_allowed") val rebaseMergeAllowed: Boolean = false,
    @SerialName("merge_commit_allowed") val mergeCommitAllowed: Boolean = false,
  )


  /**
   * number and htmlUrl have no defaults, so a payload without them fails to decode. A missing
   * state becomes UNKNOWN.
   */
  @Serializable
  private data class PullRequestApiModel(
    val number: Long,
    val body: String? = null,
    val state: GithubPullRequestStatus = GithubPullRequestStatus.UNKNOWN,
    val htmlUrl: String,
    val maintainerCanModify: Boolean = false,
    val merged: Boolean = false,
  )

  @Serializable
  private data class ReviewApiModel(
    val state: String = "",
    val user: ReviewAuthorApiModel = ReviewAuthorApiModel(),
  )

  /**
   * The JSON login field is stored as slug. A review without a user gets an empty slug.
   */
  @Serializable
  private data class ReviewAuthorApiModel(
    @SerialName("login") val slug: String = "",
  )

  @Serializable
  private data class LabelApiModel(
    val name: String,
  )

}

/**
 * Carries no message or cause, so only its type identifies it.
 */
private class RepositoryContextNotResolvedException : IllegalStateException()
