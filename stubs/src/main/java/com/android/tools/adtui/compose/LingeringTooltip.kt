// Stand-in for the IDE's LingeringTooltip: a tooltip that stays while the pointer is over it (here: Jewel's hover tooltip).
package com.android.tools.adtui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.ui.component.Tooltip

@Composable
fun LingeringTooltip(
  tooltip: @Composable () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  content: @Composable () -> Unit,
) = Tooltip(tooltip, modifier, enabled, content)
