// Stand-in for Jewel's Link: clickable text in the link colour.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.hoverable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.LinkStyle
import org.jetbrains.jewel.ui.theme.linkStyle

/** Shows [text] as a link that calls [onClick]; underlined while hovered. */
@Composable
fun Link(
  text: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  overflow: TextOverflow = TextOverflow.Clip,
  style: LinkStyle = JewelTheme.linkStyle,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
) {
  val interactionSource = remember { MutableInteractionSource() }
  val hovered by interactionSource.collectIsHoveredAsState()
  // Only the content and contentDisabled colours of the style are used here, and hovered, pressed,
  // focused and visited are never read, whereas Jewel's Link picks its colour from the link's
  // state.
  Text(
    text = text,
    modifier =
      modifier
        .hoverable(interactionSource, enabled)
        .pointerHoverIcon(if (enabled) PointerIcon.Hand else PointerIcon.Default)
        .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick),
    color = if (enabled) style.colors.content else style.colors.contentDisabled,
    textDecoration = if (hovered && enabled) TextDecoration.Underline else null,
    overflow = overflow,
    maxLines = if (overflow == TextOverflow.Ellipsis) 1 else Int.MAX_VALUE,
    style = textStyle,
  )
}
