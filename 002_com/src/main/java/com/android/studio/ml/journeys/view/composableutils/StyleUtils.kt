package com.android.studio.ml.journeys.view.composableutils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import org.jetbrains.jewel.foundation.GlobalColors
import org.jetbrains.jewel.foundation.LocalGlobalColors
import org.jetbrains.jewel.foundation.OutlineColors
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Outline
import org.jetbrains.jewel.ui.component.styling.TextAreaColors
import org.jetbrains.jewel.ui.component.styling.TextFieldColors

/** These colours with the text and border colours replaced. */
fun TextFieldColors.copy(content: Color, contentFocused: Color, border: Color): TextFieldColors =
  TextFieldColors(background, content, contentFocused, border, borderFocused, borderHovered, placeholder)

/** These colours with the text and border colours replaced. */
fun TextAreaColors.copy(content: Color, contentFocused: Color, border: Color): TextAreaColors =
  TextAreaColors(background, content, contentFocused, border, borderFocused, borderHovered, placeholder)

/**
 * Gives [content] the outline for a borderless field: a warning outline drawn in [outlineColor]
 * while the field is hovered and not focused, none otherwise.
 */
@Composable
fun OverrideOutlineWarningColor(
  outlineColor: Color,
  isHovered: Boolean,
  isFocused: Boolean,
  content: @Composable (outline: Outline) -> Unit,
) {
  val colors = JewelTheme.globalColors
  val overridden = remember(colors, outlineColor) {
    val o = colors.outlines
    GlobalColors(
      colors.borders,
      OutlineColors(o.focused, o.focusedWarning, o.focusedError, outlineColor, o.error),
      colors.text,
      colors.panelBackground,
      colors.toolwindowBackground,
    )
  }
  CompositionLocalProvider(LocalGlobalColors provides overridden) {
    content(if (isHovered && !isFocused) Outline.Warning else Outline.None)
  }
}
