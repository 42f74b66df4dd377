package com.google.studiobot.ui

/** Events the chat panel's UI sends to its controller. */
sealed interface TrajectoryEvent {
  data object CreateNewConversation : TrajectoryEvent

  data object CreateNewConversationInNewTab : TrajectoryEvent

  /** Open [conversationId], shown in the tool window, in an editor tab. */
  data class OpenInNewTabFromToolWindow(val conversationId: String) : TrajectoryEvent

  /** Show [conversationId] in the panel. */
  data class SelectConversation(val conversationId: String) : TrajectoryEvent

  data class NestedEditor(val event: NestedEditorEvent) : TrajectoryEvent

  data class AgentSelection(val event: AgentSelectionEvent) : TrajectoryEvent

  /** Use the agent [agentId] (the new-project panel's agent picker). */
  data class SelectAgent(val agentId: String) : TrajectoryEvent

  /** Open the agents' settings, focused on [agentId] when given. */
  data class OpenAgentSettings(val agentId: String? = null) : TrajectoryEvent

  /** The sign-in prompt of [agentId] was shown to the user. */
  data class AuthPromptPresented(val agentId: String) : TrajectoryEvent
}
