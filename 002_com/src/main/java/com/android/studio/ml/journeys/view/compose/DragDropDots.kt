/*
 * Draws the drag handle as six filled dots on a canvas.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** The drag handle: two rows of three dots (rotate it for columns). */
@Composable
fun DragDropDots(modifier: Modifier = Modifier, tint: Color) {
  Canvas(modifier) {
    // The dots sit at quarters of the width and thirds of the height. For example, a 28×21 canvas
    // gives radius 1.5, x at 7, 14 and 21, and y at 7 and 14.
    val radius = size.minDimension / 14f
    for (row in 0..1) {
      for (column in 0..2) {
        val x = size.width * (column + 1) / 4f
        val y = size.height * (row + 1) / 3f
        drawCircle(tint, radius, Offset(x, y))
      }
    }
  }
}
