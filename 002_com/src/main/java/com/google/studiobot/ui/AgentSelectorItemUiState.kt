package com.google.studiobot.ui

/** One agent of the agent selector. */
data class AgentSelectorItemUiState(
  val id: String,
  val displayName: String,
  val isSelected: Boolean = false,
  val isBuiltIn: Boolean = false,
  val iconUrl: String? = null,
)
