package com.google.studiobot.ui

/** Defines the states of the code editor view. */
sealed interface NestedEditorUiState {
  /** Data for the code editor container. */
  data class Open(
    val currentTab: NestedEditorTabUiState,
    val tabs: List<NestedEditorTabUiState> = listOf(currentTab),
    val toggleShortcut: String? = null,
  ) : NestedEditorUiState

  /** Data to indicate the code editor container is closed. */
  data class Closed(val canExpand: Boolean = false, val toggleShortcut: String? = null) :
    NestedEditorUiState

  /** The editor cannot be shown. */
  data object Unavailable : NestedEditorUiState
}
