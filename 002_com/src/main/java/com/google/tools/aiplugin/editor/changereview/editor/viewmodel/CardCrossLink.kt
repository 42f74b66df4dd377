package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.FileLineRange
import com.android.tools.idea.studiobot.util.narration.MoveDiff

/**
 * A [CrossChangeLink] resolved to the perspective of one of its endpoint cards: [own] is the range
 * on that card's side of the link and [other] is the range on the opposite side.
 */
data class CardCrossLink(
  val link: CrossChangeLink,
  val isSource: Boolean,
  val subject: NarrationSubject? = null,
  val moveDiff: MoveDiff = MoveDiff.NONE,
  val isInMultiHunkCard: Boolean = false,
) {
  /**
   * With isSource false the roles swap: own is the link's target range and other is its source
   * range.
   */
  val own: FileLineRange
    get() = if (isSource) link.source else link.target

  val other: FileLineRange
    get() = if (isSource) link.target else link.source
}
