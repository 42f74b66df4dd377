// Stand-in for Jewel's DefaultButton and OutlinedButton: rounded clickable rows.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.component.styling.ButtonStyle
import org.jetbrains.jewel.ui.theme.defaultButtonStyle
import org.jetbrains.jewel.ui.theme.outlinedButtonStyle

/** The primary button: filled with the accent colour. */
@Composable
fun DefaultButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  style: ButtonStyle = JewelTheme.defaultButtonStyle,
  content: @Composable RowScope.() -> Unit,
) = ButtonImpl(onClick, modifier, enabled, interactionSource, style, content)

/** The secondary button: a border around the content. */
@Composable
fun OutlinedButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  style: ButtonStyle = JewelTheme.outlinedButtonStyle,
  content: @Composable RowScope.() -> Unit,
) = ButtonImpl(onClick, modifier, enabled, interactionSource, style, content)

@Composable
private fun ButtonImpl(
  onClick: () -> Unit,
  modifier: Modifier,
  enabled: Boolean,
  interactionSource: MutableInteractionSource,
  style: ButtonStyle,
  content: @Composable RowScope.() -> Unit,
) {
  val shape = RoundedCornerShape(style.metrics.cornerSize)
  CompositionLocalProvider(LocalContentColor provides if (enabled) style.colors.content else style.colors.contentDisabled) {
    // Unlike Jewel's buttons, which pick background, border and content colours from the hover,
    // press and focus state and draw a focus outline, this stub always paints
    // style.colors.background and style.colors.border, and only dims a disabled button with alpha
    // 0.6.
    Row(
      modifier
        .defaultMinSize(style.metrics.minSize.width, style.metrics.minSize.height)
        .alpha(if (enabled) 1f else 0.6f)
        .background(style.colors.background, shape)
        .border(style.metrics.borderWidth, style.colors.border, shape)
        .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
        .padding(style.metrics.padding),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
      content = content,
    )
  }
}
