package com.google.studiobot.controller

import com.google.studiobot.ui.TimelineUiState
import com.google.studiobot.ui.TopBarUiState

/** The selected conversation's timeline and the top bar over it. */
data class ConversationUiState(
  val timelineState: TimelineUiState = TimelineUiState(),
  val topBarState: TopBarUiState = TopBarUiState(),
)
