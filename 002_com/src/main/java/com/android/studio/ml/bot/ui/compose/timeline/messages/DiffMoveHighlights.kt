package com.android.studio.ml.bot.ui.compose.timeline.messages

/** How a diff line marked as moved moved: up or down within the file, or out of / into it. */
enum class MoveDirection { UP, DOWN, OUT, IN }

/** A line changed by another narration step: already [APPLIED] or still [PENDING] at the step shown. */
enum class OtherChangeStatus { APPLIED, PENDING }

/**
 * Marks a diff block draws over its lines: old lines moved away ([movedOut]) and new lines moved in
 * ([movedIn]), by 1-based line number, the changed character ranges of such lines
 * ([movedOutEdits], [movedInEdits]), lines of other steps ([otherChanges]), and the number of the
 * move a line belongs to when a block holds several ([oldLineToPairIndex], [newLineToPairIndex]).
 */
data class DiffMoveHighlights(
  val movedOut: Map<Int, MoveDirection> = emptyMap(),
  val movedIn: Map<Int, MoveDirection> = emptyMap(),
  val movedOutEdits: Map<Int, List<IntRange>> = emptyMap(),
  val movedInEdits: Map<Int, List<IntRange>> = emptyMap(),
  val otherChanges: Map<Int, OtherChangeStatus> = emptyMap(),
  val oldLineToPairIndex: Map<Int, Int> = emptyMap(),
  val newLineToPairIndex: Map<Int, Int> = emptyMap(),
) {
  companion object {
    val NONE = DiffMoveHighlights()
  }
}
