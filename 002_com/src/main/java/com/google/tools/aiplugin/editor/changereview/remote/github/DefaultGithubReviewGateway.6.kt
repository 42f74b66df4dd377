package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemotePartialStageException
import com.intellij.openapi.diagnostic.ControlFlowException
import java.net.URI
import java.util.concurrent.CancellationException
import org.jetbrains.plugins.github.api.GHGQLRequests
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestPendingReviewDTO
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread
import org.jetbrains.plugins.github.api.executeSuspend

object DefaultGithubReviewGateway : GithubReviewGateway {

  /**
   * Stages threads and replies into one pending review on the pull request and returns the pull
   * request URL. Throws RemotePartialStageException when only some drafts were staged; it carries
   * the local ids of those staged.
   */
  internal suspend fun stageDraftReviewWithExecutor(
    executor: GithubApiRequestExecutor,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
    commitSha: String?,
    threads: List<GHPullRequestDraftReviewThread>,
    replies: List<GithubDraftReply>,
    threadLocalIds: List<String>,
  ): URI {
    // This runs outside the try below, so a missing pull request always fails as
    // IllegalArgumentException and never as a partial stage.
    val pr = executor.executeSuspend(
      GHGQLRequests.PullRequest.findOne(coordinates, prNumber),
    ) ?: throw IllegalArgumentException(
      "GitHub pull request #$prNumber was not found in ${coordinates.repositoryPath}.",
    )

    // Only the first pending review is reused; when one exists, no new review is created.
    val pending = executor.executeSuspend(
      GHGQLRequests.PullRequest.Review.pendingReviews(coordinates.serverPath, pr.id),
    ).nodes.firstOrNull()

    // Track which drafts were staged remotely so partial failures can report them.
    val remoteStagedIds = linkedSetOf<String>()
    var stagedCount = 0
    val totalCount = threads.size + replies.size

    // On optimistic success every thread went in with one request, so every non-blank local id
    // counts as staged.
    fun collectStaged(review: GHPullRequestPendingReviewDTO): GHPullRequestPendingReviewDTO {
      for (id in threadLocalIds) {
        if (id.isNotBlank()) {
          remoteStagedIds.add(id)
        }
      }
      return review
    }

    // Stage a single draft thread; returns the created thread (or null when the request
    // failed) and bumps [stagedCount] / [remoteStagedIds] on success.
    suspend fun stageOne(reviewId: String, index: Int, draft: GHPullRequestDraftReviewThread): GHPullRequestReviewThread? {
      // A start line is only used when it lies before the end line.
      val validStartLine = draft.startLine?.takeIf { it < draft.line }
      val startLine = validStartLine ?: draft.line
      val startSide = if (validStartLine != null) draft.startSide ?: draft.side else draft.side
      val thread = try {
        executor.executeSuspend(
          GHGQLRequests.PullRequest.Review.addThread(
            coordinates.serverPath, reviewId, draft.body,
            draft.line, draft.side,
            startLine, startSide,
            draft.path,
          ),
        )
      }
      catch (e: Exception) {
        // Rethrow cancellation and control-flow exceptions so they are never turned into a failed
        // draft.
        if (e is CancellationException || e is ControlFlowException) throw e
        return null
      }
      stagedCount++
      threadLocalIds.getOrNull(index)?.takeIf { it.isNotBlank() }?.let(remoteStagedIds::add)
      return thread
    }

    try {
      val pendingReviewId: String = if (pending != null) {
        // Resume path: add each thread to the existing pending review one at a time.
        threads.forEachIndexed { index, t -> stageOne(pending.id, index, t) }
        pending.id
      }
      else {
        // Optimistic path: create the pending review with every thread attached in one request.
        val optimistic = try {
          Result.success(
            executor.executeSuspend(
              GHGQLRequests.PullRequest.Review.create(
                coordinates.serverPath,
                pr.id,
                null,
                null,
                commitSha ?: pr.headRefOid,
                threads.takeIf { it.isNotEmpty() },
              ),
            ),
          )
        }
        catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          Result.failure(e)
        }

        if (optimistic.isSuccess) {
          stagedCount += threads.size
          collectStaged(optimistic.getOrThrow()).id
        }
        else {
          // Fallback: create an empty pending review, then stage each thread individually
          // so a single rejected thread doesn't fail the whole batch.
          val empty = executor.executeSuspend(
            GHGQLRequests.PullRequest.Review.create(
              coordinates.serverPath,
              pr.id,
              null,
              null,
              commitSha ?: pr.headRefOid,
              null,
            ),
          )
          threads.forEachIndexed { index, t -> stageOne(empty.id, index, t) }
          empty.id
        }
      }

      // Replies are added to the pending review one by one; a failed reply doesn't block the rest.
      for (reply in replies) {
        try {
          executor.executeSuspend(
            GHGQLRequests.PullRequest.Review.addComment(
              coordinates.serverPath,
              pendingReviewId,
              reply.inReplyToCommentId,
              reply.body,
            ),
          )
        }
        catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          continue
        }
        stagedCount++
        if (reply.id.isNotBlank()) {
          remoteStagedIds += reply.id
        }
      }
    }
    catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      // A failure after some drafts were already staged is reported as a partial stage.
      if (stagedCount > 0) {
        // This is at least 1 so the message never reports 0 failures. For example, 3 of 3 staged
        // before an error gives "1 of 3".
        val failedCount = (totalCount - stagedCount).coerceAtLeast(1)
        throw RemotePartialStageException(
          "Failed to stage $failedCount of $totalCount draft comment(s) on GitHub: ${e.message}",
          e,
          remoteStagedIds,
        )
      }
      throw e
    }

    // Some drafts could not be staged.
    if (stagedCount < totalCount) {
      val rejectedCount = totalCount - stagedCount
      throw RemotePartialStageException(
        "Failed to stage $rejectedCount of $totalCount draft comment(s) on GitHub (lines may be outside diff hunks).",
        null,
        remoteStagedIds,
      )
    }

    // If the URL is blank or cannot be parsed, it is built from the repository URL and the pull
    // request number.
    val prUrl = pr.url
    return prUrl
             .takeIf { it.isNotBlank() }
             ?.let { url ->
               runCatching { URI.create(url) }.getOrNull()
             }
           ?: URI.create("${coordinates.toUrl()}/pull/${pr.number}")
  }

}
