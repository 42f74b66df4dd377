package com.google.studiobot.ui

/** The agent selector: the agents to pick from and the selected one. */
data class AgentSelectorUiState(
  val selectedAgent: AgentSelectorItemUiState?,
  val agents: List<AgentSelectorItemUiState> = emptyList(),
  /** The agents are still being looked up. */
  val isLoading: Boolean = false,
  val isVisible: Boolean = true,
  /** Shows a hint that another agent can be picked while this one installs. */
  val showSwitchHint: Boolean = false,
)
