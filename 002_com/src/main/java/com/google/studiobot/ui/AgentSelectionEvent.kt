package com.google.studiobot.ui

/** Events of the agent selector. */
sealed interface AgentSelectionEvent {
  /** Use the agent [agentId] for the conversation. */
  data class SelectAgent(val agentId: String) : AgentSelectionEvent
}
