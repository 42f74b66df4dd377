/*
 * Runs one review through a ReviewChanges executor and reports each outcome as progress on the
 * builder. Initial analysis is set before generation and complete after it. Cancellation, whether
 * from coroutines or from an IntelliJ control-flow exception, sets cancelled and is rethrown. Any
 * other exception is logged and ends as complete-with-error without reaching the caller.
 */
package com.google.tools.aiplugin.editor.changereview.harness

import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.tools.ReviewChangesBuilder
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CancellationException

/** Implementation of the [ReviewChangesService] */
class ReviewChangesServiceImpl : ReviewChangesService {
  override suspend fun review(
      reviewChangesBuilder: ReviewChangesBuilder,
      reviewConversation: Conversation,
      coordinatorContext: ChangeReviewCoordinatorContext,
      userPrompt: String,
      existingRemoteThreads: List<RemoteReviewThread>,
      remoteTarget: RemoteReviewTarget?,
  ) {
    // The executor gets the caller's arguments unchanged, plus a retry limit of one.
    val executor =
        ReviewChanges(
            reviewChangesBuilder = reviewChangesBuilder,
            maxRetries = 1,
            reviewConversation = reviewConversation,
            coordinatorContext = coordinatorContext,
            userPrompt = userPrompt,
            existingRemoteThreads = existingRemoteThreads,
            remoteTarget = remoteTarget,
        )

    try {
      reviewChangesBuilder.setProgress(ReviewGenerationProgress.INITIAL_ANALYSIS())

      executor.generateReviewReport()
      reviewChangesBuilder.setProgress(ReviewGenerationProgress.COMPLETE)
    } catch (e: CancellationException) {
      reviewChangesBuilder.setProgress(ReviewGenerationProgress.CANCELLED)
      // Rethrowing keeps coroutine cancellation reaching the caller; swallowing it would let the
      // cancelled coroutine carry on as if it had finished.
      throw e
    } catch (e: IllegalStateException) {
      // This catch must come before the general Exception branch, since IllegalStateException is a
      // subclass and would otherwise be logged as an error.
      val logger = Logger.getInstance(ReviewChangesServiceImpl::class.java)
      logger.warn("Review changes validation exhausted retries", e)
      reviewChangesBuilder.setProgress(ReviewGenerationProgress.COMPLETE_WITH_ERROR())
    } catch (e: Exception) {
      // Check if this is an IntelliJ control-flow exception (e.g. ProcessCanceledException)
      if (e is ControlFlowException) {
        // IntelliJ requires control-flow exceptions to be rethrown and not logged, so they are
        // handled like cancellation.
        reviewChangesBuilder.setProgress(ReviewGenerationProgress.CANCELLED)
        throw e
      }
      val logger = Logger.getInstance(ReviewChangesServiceImpl::class.java)
      logger.error(e) // Full stack trace for debugging
      reviewChangesBuilder.setProgress(ReviewGenerationProgress.COMPLETE_WITH_ERROR())
    }
  }
}
