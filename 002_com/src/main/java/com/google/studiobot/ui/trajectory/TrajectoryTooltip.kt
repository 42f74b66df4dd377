package com.google.studiobot.ui.trajectory

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.ui.component.Tooltip

/** The chat panel's tooltip: [tooltip] shows while [content] is hovered. */
@Composable
fun TrajectoryTooltip(
  tooltip: @Composable () -> Unit,
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) {
  Tooltip(tooltip = tooltip, modifier = modifier, content = content)
}
