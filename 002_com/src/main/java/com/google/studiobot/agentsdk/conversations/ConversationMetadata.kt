package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.models.ModelId

/** Where a conversation stands. */
enum class ConversationStatus {
  INITIALIZING,
  AUTHENTICATING,
  READY,
  /** The agent is working on a query. */
  AGENT,
  /** The agent waits for the user mid-turn (a permission, a question). */
  WAITING_FOR_USER,
  /** The conversation's agent can't be started (not installed, or its process failed). */
  AGENT_UNAVAILABLE;

  val isRunning: Boolean
    get() = this == AGENT || this == WAITING_FOR_USER
}

/** What lists and headers show of a conversation. */
data class ConversationMetadata(
  val id: String,
  val title: String,
  val agentDescriptor: AgentDescriptor,
  val status: ConversationStatus = ConversationStatus.READY,
  val modelId: ModelId? = null,
  val lastUpdated: Long = System.currentTimeMillis(),
)
