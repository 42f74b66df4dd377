package com.google.studiobot.ui

/** State for the "Expand" button. */
data class ExpandEditorButtonUiState(
  val isEnabled: Boolean,
  /** Optional shortcut to display next to the text */
  val shortcut: String? = null,
)
