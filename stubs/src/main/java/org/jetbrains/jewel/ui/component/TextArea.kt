// Stand-in for Jewel's TextArea and TextField: BasicTextField on a TextFieldState with a border and placeholder.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.Outline
import org.jetbrains.jewel.ui.component.styling.TextAreaStyle
import org.jetbrains.jewel.ui.component.styling.TextFieldStyle
import org.jetbrains.jewel.ui.theme.textAreaStyle
import org.jetbrains.jewel.ui.theme.textFieldStyle

/** A multi-line text input editing [state]; [placeholder] shows while the text is empty. */
@Composable
fun TextArea(
  state: TextFieldState,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  readOnly: Boolean = false,
  inputTransformation: InputTransformation? = null,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
  lineLimits: TextFieldLineLimits = TextFieldLineLimits.MultiLine(),
  onTextLayout: (Density.(getResult: () -> TextLayoutResult?) -> Unit)? = null,
  placeholder: @Composable (() -> Unit)? = null,
  decorationBoxModifier: Modifier = Modifier,
  outline: Outline = Outline.None,
  undecorated: Boolean = false,
  style: TextAreaStyle = JewelTheme.textAreaStyle,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
  val c = style.colors
  InputBox(
    state, modifier, enabled, readOnly, inputTransformation, textStyle, lineLimits, onTextLayout, placeholder,
    decorationBoxModifier.padding(style.metrics.contentPadding), undecorated, c.background, c.content, c.placeholder,
    when (outline) { Outline.Error -> JewelTheme.globalColors.outlines.error; Outline.Warning -> JewelTheme.globalColors.outlines.warning; Outline.None -> c.border },
    c.borderFocused, RoundedCornerShape(style.metrics.cornerSize), style.metrics.borderWidth, null, null, interactionSource,
  )
}

/** A single-line text input editing [state], with optional icons on either side. */
@Composable
fun TextField(
  state: TextFieldState,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  readOnly: Boolean = false,
  inputTransformation: InputTransformation? = null,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
  onTextLayout: (Density.(getResult: () -> TextLayoutResult?) -> Unit)? = null,
  placeholder: @Composable (() -> Unit)? = null,
  leadingIcon: @Composable (() -> Unit)? = null,
  trailingIcon: @Composable (() -> Unit)? = null,
  outline: Outline = Outline.None,
  undecorated: Boolean = false,
  style: TextFieldStyle = JewelTheme.textFieldStyle,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
  val c = style.colors
  InputBox(
    state, modifier, enabled, readOnly, inputTransformation, textStyle, TextFieldLineLimits.SingleLine, onTextLayout, placeholder,
    Modifier.padding(style.metrics.contentPadding), undecorated, c.background, c.content, c.placeholder,
    when (outline) { Outline.Error -> JewelTheme.globalColors.outlines.error; Outline.Warning -> JewelTheme.globalColors.outlines.warning; Outline.None -> c.border },
    c.borderFocused, RoundedCornerShape(style.metrics.cornerSize), style.metrics.borderWidth, leadingIcon, trailingIcon, interactionSource,
  )
}

@Composable
private fun InputBox(
  state: TextFieldState,
  modifier: Modifier,
  enabled: Boolean,
  readOnly: Boolean,
  inputTransformation: InputTransformation?,
  textStyle: TextStyle,
  lineLimits: TextFieldLineLimits,
  onTextLayout: (Density.(getResult: () -> TextLayoutResult?) -> Unit)?,
  placeholder: @Composable (() -> Unit)?,
  decorationBoxModifier: Modifier,
  undecorated: Boolean,
  background: Color,
  content: Color,
  placeholderColor: Color,
  border: Color,
  borderFocused: Color,
  shape: RoundedCornerShape,
  borderWidth: androidx.compose.ui.unit.Dp,
  leadingIcon: @Composable (() -> Unit)?,
  trailingIcon: @Composable (() -> Unit)?,
  interactionSource: MutableInteractionSource,
) {
  // Only focus changes the frame here, and the style's hovered border and focused content colour
  // are never read, whereas Jewel's text inputs pick their colours by enabled, hovered and focused
  // state.
  val focused by interactionSource.collectIsFocusedAsState()
  val frame =
    if (undecorated) Modifier
    else Modifier.background(background, shape).border(borderWidth, if (focused) borderFocused else border, shape)
  BasicTextField(
    state = state,
    modifier = modifier.then(frame),
    enabled = enabled,
    readOnly = readOnly,
    inputTransformation = inputTransformation,
    textStyle = textStyle.merge(TextStyle(color = content)),
    lineLimits = lineLimits,
    onTextLayout = onTextLayout,
    interactionSource = interactionSource,
    cursorBrush = SolidColor(content),
    decorator = { innerTextField ->
      Row(decorationBoxModifier, verticalAlignment = Alignment.CenterVertically) {
        leadingIcon?.invoke()
        Box(Modifier.weight(1f, fill = false).defaultMinSize()) {
          if (state.text.isEmpty() && placeholder != null) {
            CompositionLocalProvider(LocalContentColor provides placeholderColor) { placeholder() }
          }
          innerTextField()
        }
        trailingIcon?.invoke()
      }
    },
  )
}
