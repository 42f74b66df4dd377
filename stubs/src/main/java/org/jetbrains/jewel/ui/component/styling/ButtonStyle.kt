// Stand-in for Jewel's button style: colours and metrics of default and outlined buttons.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** Colours of a button. */
@Immutable
class ButtonColors(val background: Color, val content: Color, val border: Color, val contentDisabled: Color)

/** Sizes of a button. */
@Immutable
class ButtonMetrics(
  val cornerSize: CornerSize = CornerSize(4.dp),
  val padding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
  val minSize: DpSize = DpSize(72.dp, 28.dp),
  val borderWidth: Dp = 1.dp,
)

/** Style of a button. */
@Immutable
class ButtonStyle(val colors: ButtonColors, val metrics: ButtonMetrics)
