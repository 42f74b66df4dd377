package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.tools.aiplugin.editor.changereview.agent.CommentResponsePrompt
import com.google.tools.aiplugin.editor.changereview.harness.submitAndRecordStats
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Communicates with the comment agent conversation to respond to a list of active comment threads.
 *
 * This registers the data receiver, builds the prompt with the appropriate context, and submits
 * the request to the agent.
 */
internal suspend fun ChangeReviewCoordinatorContext.respondToThreadsInConversation(
  dataReceiver: RespondToThreadsDataReceiver,
  activeThreads: List<CommentThread>,
  isUncommitted: Boolean,
  conversation: Conversation,
  controller: ChangeReviewCommentController,
  fallbackTrajectoryText: Ref.ObjectRef<String?>,
) {
  // Registered before submitting so structured tool output produced during the agent run reaches
  // the receiver.
  registerToolReceiver(dataReceiver)

  try {
    val prompt =
      CommentResponsePrompt.buildCommentPrompt(
        activeThreads,
        isUncommitted,
        conversation.metadata.value.agentDescriptor,
        controller.state.changeReviewData.value,
        StudioBotFlags.instance.isMermaidRenderingEnabled,
        StudioBotFlags.instance.isOpenUiEnabled)

    conversation.submitAndRecordStats(prompt)

    // Capture the last model response text as a fallback in case the structured data is missing.
    fallbackTrajectoryText.element =
      conversation.state.value.steps
        .filterIsInstance<ModelResponseStep>()
        .lastOrNull()
        ?.text
  } catch (e: CancellationException) {
    // Cancellation must propagate so the coroutine stops; without this rethrow the generic catch
    // below would log and swallow it.
    throw e
  } catch (e: Exception) {
    // Other failures are logged, not rethrown; if submission fails, the fallback text is left
    // unchanged.
    Logger.getInstance(ChangeReviewCoordinatorContext::class.java)
      .warn("Error during live comment agent response generation", e)
  }
}
