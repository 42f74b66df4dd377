package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.idea.studiobot.util.narration.DiffNarration

/** State of narrative content for a single change card. */
sealed interface CardNarrationState {
  /** Narration has not been resolved yet. */
  data object Loading : CardNarrationState

  /**
   * Narration is resolved; subjects and sourceDiffChunk default to empty when not supplied.
   */
  data class Ready(
    val narration: DiffNarration,
    val stepDiffs: List<String>,
    val subjects: Map<Int, NarrationSubject> = emptyMap(),
    val sourceDiffChunk: String = "",
  ) : CardNarrationState

  /** Narration is definitively unavailable. */
  data object Unavailable : CardNarrationState
}
