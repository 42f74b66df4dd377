package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Scrolls the outer viewport so that a target line in the diff sits near the middle of the
 * viewport, unless the line is already within the 15%-85% band of the viewport.
 */
private suspend fun scrollOuterViewportToTargetLine(
  outerLazyListState: LazyListState,
  outerViewportCoordinates: LayoutCoordinates?,
  targetDiffCoordinates: LayoutCoordinates,
  targetLocalY: Float,
) {
  // Positions can only be related between attached layouts, so skip the scroll otherwise.
  val viewportCoordinates = outerViewportCoordinates?.takeIf { it.isAttached } ?: return
  val targetDiffCoordinatesAttached = targetDiffCoordinates.takeIf { it.isAttached } ?: return

  val viewportHeight = viewportCoordinates.size.height.toFloat()
  // A viewport with no height has no middle to aim for.
  if (viewportHeight <= 0) return

  // Position of the target line relative to the viewport.
  val targetPositionInViewport =
    viewportCoordinates.localPositionOf(targetDiffCoordinatesAttached, Offset(0f, targetLocalY))

  // We only scroll if the target line lies outside the 15%-85% "Safe Zone"
  // (including lines completely above/below the viewport bounds).
  val safeZoneTop = viewportHeight * 0.15f
  val safeZoneBottom = viewportHeight * 0.85f
  // Both edges are inclusive, so a line exactly at 15% or 85% does not cause a scroll.
  val isInSafeZone =
    !(targetPositionInViewport.y < safeZoneTop) && !(targetPositionInViewport.y > safeZoneBottom)
  if (isInSafeZone) return

  // Example: a 1000px viewport with the line at 900 gives 400, which moves the line to 500, the
  // middle.
  val distanceToScroll = targetPositionInViewport.y - (viewportHeight / 2f)
  outerLazyListState.animateScrollBy(distanceToScroll)
}

/** Checks if the given coordinates are currently visible within the viewport. */
private fun isCoordinateInViewport(
  viewportCoordinates: LayoutCoordinates?,
  selectedCoordinates: LayoutCoordinates?,
): Boolean {
  if (viewportCoordinates == null || !viewportCoordinates.isAttached) return false
  if (selectedCoordinates == null || !selectedCoordinates.isAttached) return false
  // Clipping to the viewport makes a fully off-screen target give an empty box, so any visible
  // sliver counts as visible.
  val selectedBoundsInViewport = viewportCoordinates.localBoundingBoxOf(selectedCoordinates, true)
  return !selectedBoundsInViewport.isEmpty
}
