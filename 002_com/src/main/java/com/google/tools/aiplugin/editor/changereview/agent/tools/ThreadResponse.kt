package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.tools.aiplugin.editor.changereview.agent.CommentResponsePattern
import kotlinx.serialization.Serializable

/** The agent's reply to one review comment thread. */
@Serializable
data class ThreadResponse(
  @param:ToolArgument(description = "The ID of the comment thread this reply answers.")
  val threadId: String = "",
  @param:ToolArgument(description = "The reply to post in the thread.")
  val replyCommentText: String = "",
  @param:ToolArgument(description = "RESPONSE_ONLY, RESPONSE_AND_DOC_UPDATE or RESPONSE_AND_PROPOSED_FIX.")
  val responsePattern: CommentResponsePattern = CommentResponsePattern.RESPONSE_ONLY,
)
