package com.google.studiobot.ui

/** One conversation in the top bar's list of recent conversations. */
data class ConversationListItemUiState(
  val id: String,
  val title: String,
  val isSelected: Boolean = false,
)
