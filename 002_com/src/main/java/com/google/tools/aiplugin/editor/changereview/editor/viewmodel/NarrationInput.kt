package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlin.ranges.IntRange
import org.jetbrains.annotations.VisibleForTesting

/** Everything the narration needs for one playback. */
@VisibleForTesting
data class NarrationInput(
    val before: String,
    val after: String,
    val beforeLineOffset: Int,
    val afterLineOffset: Int,
    val isFromFileContent: Boolean = false,
    /** Per-side visible line ranges, or null when not restricted. */
    val visibleBeforeLines: List<IntRange>? = null,
    val visibleAfterLines: List<IntRange>? = null,
)
