// Stand-in for Jewel's icon button style.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** Background colours of an icon button in its states. */
@Immutable
class IconButtonColors(
  val background: Color = Color.Transparent,
  val backgroundDisabled: Color = Color.Transparent,
  val backgroundHovered: Color = Color(0x1A000000),
  val backgroundPressed: Color = Color(0x33000000),
)

/** Sizes of an icon button. */
@Immutable
class IconButtonMetrics(
  val cornerSize: CornerSize = CornerSize(4.dp),
  val borderWidth: Dp = 0.dp,
  val padding: PaddingValues = PaddingValues(2.dp),
  val minSize: DpSize = DpSize(16.dp, 16.dp),
)

/** Style of an icon button. */
@Immutable
class IconButtonStyle(val colors: IconButtonColors = IconButtonColors(), val metrics: IconButtonMetrics = IconButtonMetrics())
