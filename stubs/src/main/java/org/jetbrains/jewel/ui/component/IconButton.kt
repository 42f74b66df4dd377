// Stand-in for Jewel's IconButton: a small clickable box that shows its state behind the content.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.IconButtonStyle
import org.jetbrains.jewel.ui.theme.iconButtonStyle

/** Calls [onClick] when clicked while [enabled]; [content] gets the current [IconButtonState]. */
@Composable
fun IconButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  focusable: Boolean = true,
  style: IconButtonStyle = JewelTheme.iconButtonStyle,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  content: @Composable BoxScope.(IconButtonState) -> Unit,
) {
  val hovered by interactionSource.collectIsHoveredAsState()
  val pressed by interactionSource.collectIsPressedAsState()
  val focused by interactionSource.collectIsFocusedAsState()
  val state = IconButtonState(enabled, hovered, pressed, focused)
  val colors = style.colors
  // The background ignores focus, and no border or focus outline is drawn here, whereas Jewel's
  // icon button also uses focused colours and a border from its style.
  val background =
    when {
      !enabled -> colors.backgroundDisabled
      pressed -> colors.backgroundPressed
      hovered -> colors.backgroundHovered
      else -> colors.background
    }
  val shape = RoundedCornerShape(style.metrics.cornerSize)
  Box(
    modifier
      .defaultMinSize(style.metrics.minSize.width, style.metrics.minSize.height)
      .background(background, shape)
      .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
      .then(if (focusable) Modifier.focusable(enabled, interactionSource) else Modifier)
      .padding(style.metrics.padding),
    contentAlignment = Alignment.Center,
  ) {
    // This provider exists only in this stub: it lets Icon draw a disabled look and show its
    // content description as text beside the shape.
    CompositionLocalProvider(LocalIconButtonState provides state) { content(state) }
  }
}

/** The state of the icon button around an [Icon]; null outside one. */
internal val LocalIconButtonState = staticCompositionLocalOf<IconButtonState?> { null }
