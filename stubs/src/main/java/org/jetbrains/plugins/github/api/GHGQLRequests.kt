// Stand-in for the IDE's GitHub plug-in: the GraphQL queries and mutations the plug-in sends. Each is named by its
// operation; the server answers with `{"data": …}`.
package org.jetbrains.plugins.github.api

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.intellij.collaboration.api.data.GraphQLRequestPagination
import com.intellij.collaboration.api.dto.GraphQLNodesDTO
import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import com.intellij.diff.util.Side
import java.lang.reflect.Type
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequest
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestCommit
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestPendingReviewDTO
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewComment
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread

object GHGQLRequests {
  class GQLQuery<out T>(server: GithubServerPath, val operation: String, val variables: Map<String, Any?>, private val resultType: Type) :
    GithubApiRequest<T>(server.toGraphQLUrl()) {
    override val method: String get() = "POST"
    /**
     * The `query` field carries only the operation's name, where the plug-in sends the full
     * GraphQL document it loads for that operation.
     */
    override val body: String get() = GithubJson.gson.toJson(mapOf("query" to operation, "variables" to variables))

    override fun extractResult(response: GithubApiResponse): T {
      val root = JsonParser.parseString(response.text).asJsonObject
      root.get("errors")?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }?.let { errors ->
        throw IllegalStateException(errors.asJsonArray.joinToString("; ") { it.asJsonObject.get("message").asString })
      }
      // The whole `data` object is read as the result, where the plug-in first walks a path of
      // fields below it, such as `repository` then `pullRequest`.
      return GithubJson.gson.fromJson(root.get("data"), resultType)
    }
  }

  private inline fun <reified T> query(server: GithubServerPath, operation: String, vararg variables: Pair<String, Any?>) =
    GQLQuery<T>(server, operation, mapOf(*variables), object : TypeToken<T>() {}.type)

  object PullRequest {
    fun findOne(repository: GHRepositoryCoordinates, number: Long): GithubApiRequest<GHPullRequest?> =
      query<GHPullRequest?>(repository.serverPath, "findPullRequest", *repo(repository), "number" to number)

    fun commits(repository: GHRepositoryCoordinates, number: Long, pagination: GraphQLRequestPagination):
      GithubApiRequest<GraphQLPagedResponseDataDTO<GHPullRequestCommit>> =
      query(repository.serverPath, "pullRequestCommits", *repo(repository), "number" to number, *page(pagination))

    fun reviewThreads(repository: GHRepositoryCoordinates, number: Long, pagination: GraphQLRequestPagination):
      GithubApiRequest<GraphQLPagedResponseDataDTO<GHPullRequestReviewThread>> =
      query(repository.serverPath, "pullRequestReviewThreads", *repo(repository), "number" to number, *page(pagination))

    object Review {
      fun create(
        server: GithubServerPath,
        pullRequestId: String,
        event: String?,
        body: String?,
        commitSha: String?,
        threads: List<GHPullRequestDraftReviewThread>?,
      ): GithubApiRequest<GHPullRequestPendingReviewDTO> =
        query(server, "createReview", "pullRequestId" to pullRequestId, "event" to event, "body" to body,
              "commitOid" to commitSha, "threads" to threads)

      fun pendingReviews(server: GithubServerPath, pullRequestId: String): GithubApiRequest<GraphQLNodesDTO<GHPullRequestPendingReviewDTO>> =
        query(server, "pendingReviews", "pullRequestId" to pullRequestId)

      fun addThread(
        server: GithubServerPath, reviewId: String, body: String, line: Int, side: Side, startLine: Int, startSide: Side, fileName: String,
      ): GithubApiRequest<GHPullRequestReviewThread> =
        query(server, "addReviewThread", "reviewId" to reviewId, "body" to body, "line" to line, "side" to side,
              "startLine" to startLine, "startSide" to startSide, "path" to fileName)

      fun addComment(server: GithubServerPath, reviewId: String, inReplyTo: String, body: String): GithubApiRequest<GHPullRequestReviewComment> =
        query(server, "addReviewComment", "reviewId" to reviewId, "inReplyTo" to inReplyTo, "body" to body)
    }
  }

  private fun repo(repository: GHRepositoryCoordinates) =
    arrayOf("owner" to repository.repositoryPath.owner, "name" to repository.repositoryPath.repository)

  private fun page(pagination: GraphQLRequestPagination) = arrayOf("after" to pagination.afterCursor, "first" to pagination.pageSize)
}
