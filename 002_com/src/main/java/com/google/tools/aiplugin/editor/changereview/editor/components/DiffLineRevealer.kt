package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.geometry.Rect

/**
 * Brings a vertical range of [margin] above and below a target diff line's center into view.
 */
internal class DiffLineRevealer(
  private val requester: BringIntoViewRequester,
  private val lineCenterY: Float,
  private val margin: Float,
) {
  suspend fun reveal() {
    // Only the vertical span matters, so x is fixed at 0..1. The top is clamped at zero: center 20
    // with margin 32 gives 0..52.
    requester.bringIntoView(
      Rect(
        left = 0f,
        top = (lineCenterY - margin).coerceAtLeast(0f),
        right = 1f,
        bottom = lineCenterY + margin,
      )
    )
  }
}
