// Stand-in for Jewel's chip style: the colours of a chip in each state, and its sizes.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Chip colours by state; [debugOutline] draws an extra outline when set. */
@Immutable
class ChipColors(
  val background: Brush,
  val backgroundDisabled: Brush,
  val backgroundSelected: Brush,
  val backgroundSelectedFocused: Brush,
  val backgroundSelectedHovered: Brush,
  val backgroundSelectedPressed: Brush,
  val backgroundSelectedDisabled: Brush,
  val backgroundFocused: Brush,
  val backgroundHovered: Brush,
  val backgroundPressed: Brush,
  val content: Color,
  val contentDisabled: Color,
  val contentFocused: Color,
  val contentPressed: Color,
  val contentHovered: Color,
  val contentSelected: Color,
  val contentSelectedDisabled: Color,
  val contentSelectedPressed: Color,
  val contentSelectedFocused: Color,
  val contentSelectedHovered: Color,
  val border: Color,
  val borderDisabled: Color,
  val borderFocused: Color,
  val borderHovered: Color,
  val borderPressed: Color,
  val borderSelected: Color,
  val borderSelectedDisabled: Color,
  val borderSelectedFocused: Color,
  val borderSelectedHovered: Color,
  val borderSelectedPressed: Color,
  val debugOutline: Color? = null,
)

/** Sizes of a chip. */
@Immutable
class ChipMetrics(
  val cornerSize: CornerSize = CornerSize(6.dp),
  val padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
  val borderWidth: Dp = 1.dp,
  val borderWidthSelected: Dp = 2.dp,
)

/** Style of a chip. */
@Immutable
class ChipStyle(val colors: ChipColors, val metrics: ChipMetrics = ChipMetrics())
