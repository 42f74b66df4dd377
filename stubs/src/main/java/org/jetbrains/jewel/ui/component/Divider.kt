// Stand-in for Jewel's Divider: a thin line in the theme's border colour.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation

/** A line across the parent in [orientation]; [startIndent] leaves space before it. */
@Composable
fun Divider(
  orientation: Orientation,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  thickness: Dp = Dp.Unspecified,
  startIndent: Dp = Dp.Unspecified,
) {
  // Unspecified colour, thickness and indent fall back to fixed values in this stub (border
  // colour, 1 dp, 0 dp). Jewel's Divider instead takes the colour and thickness from the theme's
  // divider style.
  val lineColor = color.takeOrElse { JewelTheme.globalColors.borders.normal }
  val width = thickness.takeOrElse { 1.dp }
  val indent = startIndent.takeOrElse { 0.dp }
  val line =
    when (orientation) {
      Orientation.Horizontal -> Modifier.padding(start = indent).fillMaxWidth().height(width)
      Orientation.Vertical -> Modifier.padding(top = indent).fillMaxHeight().width(width)
    }
  androidx.compose.foundation.layout.Box(modifier.then(line).background(lineColor))
}
