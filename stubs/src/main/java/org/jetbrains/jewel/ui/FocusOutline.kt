// Stand-in for Jewel's focusOutline modifier: draws the focus ring around a focused element.
package org.jetbrains.jewel.ui

import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme

/** Draws a focus outline of [outlineWidth] in [shape] while [showOutline] is true. */
@Composable
fun Modifier.focusOutline(showOutline: Boolean, outlineShape: Shape, outlineWidth: Dp = 2.dp): Modifier =
  if (showOutline) border(outlineWidth, JewelTheme.globalColors.outlines.focused, outlineShape) else this
