package com.google.studiobot.ui

/** One tab of the nested editor: [filePath] is its tab key, [name] what the tab shows. */
data class NestedEditorTabUiState(
  val filePath: String,
  val name: String,
  val isActive: Boolean = false,
)
