package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffExpandDirection
import com.android.tools.diff.DiffChunk
import kotlin.ranges.IntRange

/**
 * The chunks of one card as displayed, together with where they come from in the raw diff.
 *
 * [displayChunks] are the chunks rendered in the card, so position = display position. [rawIndices] parallels
 * [displayChunks] and records which raw chunk(s) each display chunk comes from as a contiguous raw range, which is
 * what the expand interactions use to map a display position back to a raw diff position.
 * [hiddenAbove]/[hiddenBelow] are indexed by raw chunk index.
 */
internal data class ExpandedDiff(
    val displayChunks: List<DiffChunk>,
    val rawIndices: List<IntRange>,
    val hiddenAbove: List<Int>,
    val hiddenBelow: List<Int>,
) {
    /** The card's diff rendered as unified-diff text, one chunk per line group. */
    val diffString: String
        get() = displayChunks.joinToString("\n") { it.toUnifiedString() }

    /** The raw diff index a [DiffExpandDirection] click at [displayIndex] targets, or null if out of range. */
    fun rawIndexFor(displayIndex: Int, direction: DiffExpandDirection): Int? =
        rawIndices.getOrNull(displayIndex)?.let { if (direction == DiffExpandDirection.UP) it.first else it.last }

    /** The number of hidden lines one click at [displayIndex]/[direction] reveals ([step] at most). */
    fun getExpandableLineCount(displayIndex: Int, direction: DiffExpandDirection, step: Int = 10): Int =
        getHiddenLineCount(displayIndex, direction).coerceAtMost(step)

    /** Total hidden lines at the raw position implied by [displayIndex] + [direction]. */
    fun getHiddenLineCount(displayIndex: Int, direction: DiffExpandDirection): Int =
        rawIndexFor(displayIndex, direction)?.let { rawHiddenLines(it, direction) } ?: 0

    /** Hidden-line count at [rawIndex] for [direction]. */
    private fun rawHiddenLines(rawIndex: Int, direction: DiffExpandDirection): Int =
        (if (direction == DiffExpandDirection.UP) hiddenAbove else hiddenBelow).getOrNull(rawIndex) ?: 0
}
