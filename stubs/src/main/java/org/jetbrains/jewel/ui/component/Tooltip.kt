// Stand-in for Jewel's Tooltip: shows [tooltip] in a popup while the pointer is over [content].
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import org.jetbrains.jewel.foundation.modifier.onHover
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.LocalContentColor

/** Wraps [content]; while hovered and [enabled], [tooltip] shows below it. */
@Composable
fun Tooltip(
  tooltip: @Composable () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  content: @Composable () -> Unit,
) {
  var hovered by remember { mutableStateOf(false) }
  Box(modifier.onHover { hovered = it }) {
    content()
    // The popup opens as soon as the pointer enters and sits at a fixed offset, whereas Jewel's
    // Tooltip waits for its style's show delay before opening.
    if (enabled && hovered) {
      Popup(alignment = Alignment.BottomStart, offset = IntOffset(0, 24)) {
        val shape = RoundedCornerShape(4.dp)
        Box(
          Modifier.background(JewelTheme.globalColors.panelBackground, shape)
            .border(1.dp, JewelTheme.globalColors.borders.normal, shape)
            .padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
          CompositionLocalProvider(LocalContentColor provides JewelTheme.globalColors.text.normal) { tooltip() }
        }
      }
    }
  }
}
