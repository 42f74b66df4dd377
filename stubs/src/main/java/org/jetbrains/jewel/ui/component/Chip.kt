// Stand-in for Jewel's Chip: a rounded, clickable label with state colours.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.component.styling.ChipStyle
import org.jetbrains.jewel.ui.theme.chipStyle

/** A chip showing [content]; a click calls [onClick] while [enabled]. */
@Composable
fun Chip(
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  selected: Boolean = false,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  style: ChipStyle = JewelTheme.chipStyle,
  onClick: () -> Unit = {},
  content: @Composable RowScope.() -> Unit,
) {
  val hovered by interactionSource.collectIsHoveredAsState()
  val pressed by interactionSource.collectIsPressedAsState()
  // The colours depend only on the enabled, selected, hovered and pressed states, so focus changes
  // nothing here, whereas Jewel's chip also has focused colours.
  val c = style.colors
  val background =
    when {
      !enabled -> if (selected) c.backgroundSelectedDisabled else c.backgroundDisabled
      selected -> if (pressed) c.backgroundSelectedPressed else if (hovered) c.backgroundSelectedHovered else c.backgroundSelected
      pressed -> c.backgroundPressed
      hovered -> c.backgroundHovered
      else -> c.background
    }
  val content0 = if (!enabled) c.contentDisabled else if (selected) c.contentSelected else if (hovered) c.contentHovered else c.content
  val border = if (!enabled) c.borderDisabled else if (selected) c.borderSelected else if (hovered) c.borderHovered else c.border
  val shape = RoundedCornerShape(style.metrics.cornerSize)
  CompositionLocalProvider(LocalContentColor provides content0) {
    Row(
      modifier
        .background(background, shape)
        .border(if (selected) style.metrics.borderWidthSelected else style.metrics.borderWidth, border, shape)
        .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
        .padding(style.metrics.padding),
      verticalAlignment = Alignment.CenterVertically,
      content = content,
    )
  }
}
