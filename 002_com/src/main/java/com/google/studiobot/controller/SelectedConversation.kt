package com.google.studiobot.controller

import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.tools.UserRequest

/** The conversation the chat panel shows, with its data once loaded ([state]). */
data class SelectedConversation(
  val conversation: Conversation,
  val state: State? = null,
) {
  /** What the panel reads of the conversation: its metadata, its agent's state, the questions waiting for the user by id. */
  data class State(
    val metadata: ConversationMetadata,
    val agentState: AcpAgentState? = null,
    val orderedUserRequests: Map<String, UserRequest<*>> = emptyMap(),
  )
}
