package com.google.studiobot.ui

/** The conversation timeline: which conversation it shows and whether the model is answering. */
data class TimelineUiState(
  val selectedConversationId: String? = null,
  val isGenerating: Boolean = false,
)
