package com.android.studio.ml.journeys.view

import androidx.compose.ui.text.TextRange

/**
 * Describes a text edit made by the user in a text field.
 *
 * This record provides the context needed to map the edit back to the original text.
 */
data class UserTextEdit(
  /** The final text after the edits, before it is reverted. */
  val text: String,
  /**
   * The bounds of the original text range before the user started editing.
   * This helps correlate the edit with the initial state before modification.
   */
  val originalRange: TextRange,
  /**
   * The bounds of the range in the text that was modified or added as a result of the edit.
   * This helps correlate the edit with an occurrence of the [originalText].
   */
  val range: TextRange,
  /**
   * The character range that was selected in the text field at the time of the event.
   * This helps determine which specific occurrence of [originalText] was targeted when
   * multiple identical strings exist.
   */
  val selection: TextRange,
  /**
   * The string content of the original state before the edit was applied.
   */
  val originalText: String
)
