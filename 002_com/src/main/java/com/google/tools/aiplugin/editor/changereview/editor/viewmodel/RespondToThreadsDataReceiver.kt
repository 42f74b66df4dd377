/*
 * Captures the agent's structured reply to comment threads by storing the three received lists in
 * ObjectRef holders supplied at construction. Expected thread ids are fixed when the object is
 * built, while known suggestion and remote thread ids are recomputed from the controller's current
 * state on every read.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.agent.tools.CommentResponseDataReceiver
import com.google.tools.aiplugin.editor.changereview.agent.tools.SectionUpdate
import com.google.tools.aiplugin.editor.changereview.agent.tools.SuggestionUpdate
import com.google.tools.aiplugin.editor.changereview.agent.tools.ThreadResponse
import kotlin.jvm.internal.Ref

/**
 * A data receiver that captures all structured outputs during the agent's response generation
 * cycle.
 */
internal class RespondToThreadsDataReceiver(
  override val isUncommitted: Boolean,
  activeThreads: List<CommentThread>,
  private val controller: ChangeReviewCommentController,
  private val threadResponsesReceived: Ref.ObjectRef<List<ThreadResponse>?>,
  private val sectionUpdatesReceived: Ref.ObjectRef<List<SectionUpdate>?>,
  private val suggestionUpdatesReceived: Ref.ObjectRef<List<SuggestionUpdate>?>,
) : CommentResponseDataReceiver {

  /**
   * Computed once from the threads passed in, so threads added later are not expected, and
   * duplicate ids collapse into one.
   */
  override val expectedThreadIds: Set<String> = activeThreads.map { it.id }.toSet()

  /**
   * Empty when the review data, its summary or its suggestion list is null.
   */
  override val knownSuggestionIds: Set<String>
    get() = controller.state.changeReviewData.value?.summary?.suggestions?.map { it.id }?.toSet()
      ?: emptySet()

  /**
   * Null rather than empty when there is no remote target, so "no remote" differs from "remote
   * with no threads".
   */
  override val knownRemoteThreadIds: Set<String>?
    get() =
      if (controller.metadata.remoteTarget != null)
        controller.state.existingRemoteThreads.map { it.id }.toSet()
      else null

  override fun receiveResponse(
    responses: List<ThreadResponse>,
    sectionUpdates: List<SectionUpdate>,
    suggestionUpdates: List<SuggestionUpdate>,
  ) {
    // Each call overwrites rather than appends, so only the latest response survives.
    threadResponsesReceived.element = responses
    sectionUpdatesReceived.element = sectionUpdates
    suggestionUpdatesReceived.element = suggestionUpdates
  }
}
