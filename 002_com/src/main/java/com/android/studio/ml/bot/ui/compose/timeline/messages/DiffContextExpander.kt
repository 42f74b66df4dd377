package com.android.studio.ml.bot.ui.compose.timeline.messages

/**
 * Reveals hidden context lines around the hunks of a rendered diff block. [hunkIndex] is the hunk's
 * position as displayed; the renderer asks how many lines one click reveals and how many are hidden.
 */
interface DiffContextExpander {
  /** Lines one click on the hunk's [direction] expander reveals; 0 hides the expander. */
  fun getExpandableLineCount(hunkIndex: Int, direction: DiffExpandDirection): Int

  /** All lines still hidden on the hunk's [direction] side. */
  fun getHiddenLineCount(hunkIndex: Int, direction: DiffExpandDirection): Int

  /** Reveals [lines] more context lines on the hunk's [direction] side. */
  fun expand(hunkIndex: Int, direction: DiffExpandDirection, lines: Int)
}
