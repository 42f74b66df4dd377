// Stand-in for Jewel's popup position provider that places a popup at a fixed offset from its anchor.
package org.jetbrains.jewel.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.roundToInt

/** Places the popup at [alignment] of its anchor, moved by [offset] pixels, kept inside the window. */
@Composable
fun rememberPopupPositionProviderAtFixedPosition(offset: Offset = Offset.Zero, alignment: Alignment = Alignment.TopStart): PopupPositionProvider =
  remember(offset, alignment) {
    object : PopupPositionProvider {
      override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
        val inAnchor = alignment.align(IntSize.Zero, anchorBounds.size, layoutDirection)
        val x = (anchorBounds.left + inAnchor.x + offset.x.roundToInt()).coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width))
        val y = (anchorBounds.top + inAnchor.y + offset.y.roundToInt()).coerceIn(0, maxOf(0, windowSize.height - popupContentSize.height))
        return IntOffset(x, y)
      }
    }
  }
