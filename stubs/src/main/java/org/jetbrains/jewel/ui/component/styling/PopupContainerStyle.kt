// Stand-in for Jewel's popup container style: background, border, shadow and corners of popups.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable class PopupContainerColors(val background: Color, val border: Color, val shadow: Color)

@Immutable
class PopupContainerMetrics(
  val cornerSize: CornerSize = CornerSize(8.dp),
  val menuMargin: PaddingValues = PaddingValues(vertical = 6.dp),
  val contentPadding: PaddingValues = PaddingValues(vertical = 4.dp),
  val shadowSize: Dp = 12.dp,
)

/** Style of a popup container. */
@Immutable class PopupContainerStyle(val colors: PopupContainerColors, val metrics: PopupContainerMetrics = PopupContainerMetrics())
