package com.google.tools.aiplugin.editor.changereview.harness

import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.tools.ReviewChangesBuilder
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** Service that orchestrates the review of changes. */
interface ReviewChangesService {
  /**
   * Performs a review of a set of proposed changes.
   *
   * @param reviewChangesBuilder A builder interface which receives LLM tool calls.
   * @param reviewConversation The conversation to perform the review on.
   * @param coordinatorContext The context of the change review coordinator.
   * @param userPrompt Optional user instructions for what to focus on during review
   * @param existingRemoteThreads The set of existing remote threads. Empty if this is a local review
   * @param remoteTarget The target of the remote review. Null if this is a local review
   */
  suspend fun review(
    reviewChangesBuilder: ReviewChangesBuilder,
    reviewConversation: Conversation,
    coordinatorContext: ChangeReviewCoordinatorContext,
    userPrompt: String,
    existingRemoteThreads: List<RemoteReviewThread> = listOf(),
    remoteTarget: RemoteReviewTarget? = null,
  )

  /**
   * Lookup helper so callers depend on the interface rather than on an implementation.
   */
  companion object {
    fun getInstance(project: Project): ReviewChangesService {
      // Returns the service held by this project; the platform creates it once per project, so
      // repeated calls with the same project give the same instance.
      return project.service<ReviewChangesService>()
    }
  }
}
