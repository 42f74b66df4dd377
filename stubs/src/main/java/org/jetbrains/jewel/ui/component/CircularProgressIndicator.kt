// Stand-in for Jewel's CircularProgressIndicator: a spinning arc.
package org.jetbrains.jewel.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme

/** An indeterminate progress spinner, 16 dp unless [modifier] sizes it. */
@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier) {
  val transition = rememberInfiniteTransition()
  val angle by transition.animateFloat(0f, 360f, infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart))
  val color = JewelTheme.globalColors.text.info
  Canvas(modifier.size(16.dp)) {
    // This stub draws a 270° arc that rotates smoothly once a second, while Jewel's spinner steps
    // through a sequence of frames.
    drawArc(color, angle, 270f, useCenter = false, style = Stroke(width = size.minDimension / 8))
  }
}
