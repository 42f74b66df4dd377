package com.android.studio.ml.journeys.view.compose

/**
 * A request to focus the action prompt at [actionPromptIndex], with the caret at
 * [desiredColumnIndex] of its first or last line ([desiredColumnOffsetOrigin]) when given.
 * Each request is a new object, so asking again for the same prompt is seen as a new request.
 */
class ActionPromptFocusRequest(
  val actionPromptIndex: Int,
  val desiredColumnIndex: Int? = null,
  val desiredColumnOffsetOrigin: Origin = Origin.FromFirstLine,
) {
  enum class Origin {
    FromFirstLine,
    FromLastLine,
  }

  override fun toString(): String =
    "ActionPromptFocusRequest(index=$actionPromptIndex, column=$desiredColumnIndex, origin=$desiredColumnOffsetOrigin)"
}
