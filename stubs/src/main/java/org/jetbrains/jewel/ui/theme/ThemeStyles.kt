// Stand-in for Jewel's theme style accessors (JewelTheme.linkStyle, .textAreaStyle, …).
package org.jetbrains.jewel.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.ButtonColors
import org.jetbrains.jewel.ui.component.styling.ButtonMetrics
import org.jetbrains.jewel.ui.component.styling.ButtonStyle
import org.jetbrains.jewel.ui.component.styling.IconButtonStyle
import org.jetbrains.jewel.ui.component.styling.LinkStyle
import org.jetbrains.jewel.ui.component.styling.LocalLinkStyle
import org.jetbrains.jewel.ui.component.styling.TextAreaColors
import org.jetbrains.jewel.ui.component.styling.TextAreaStyle
import org.jetbrains.jewel.ui.component.styling.TextFieldColors
import org.jetbrains.jewel.ui.component.styling.TextFieldStyle

val JewelTheme.Companion.linkStyle: LinkStyle
  @Composable get() = LocalLinkStyle.current

/**
 * Always a default IconButtonStyle, where Jewel returns LocalIconButtonStyle.current, so a
 * provided style is ignored.
 */
val JewelTheme.Companion.iconButtonStyle: IconButtonStyle
  @Composable get() = IconButtonStyle()

/**
 * Built from the global colours and this stub's own background values, not from the text field
 * style provided in the composition, as in Jewel.
 */
val JewelTheme.Companion.textFieldStyle: TextFieldStyle
  @Composable get() =
    globalColors.let { c ->
      TextFieldStyle(
        colors = TextFieldColors(
          background = if (isDark) Color(0xFF1E1F22) else Color.White,
          content = c.text.normal,
          contentFocused = c.text.normal,
          border = c.borders.normal,
          borderFocused = c.borders.focused,
          borderHovered = c.borders.normal,
          placeholder = c.text.info,
        )
      )
    }

val JewelTheme.Companion.textAreaStyle: TextAreaStyle
  @Composable get() =
    globalColors.let { c ->
      TextAreaStyle(
        colors = TextAreaColors(
          background = if (isDark) Color(0xFF1E1F22) else Color.White,
          content = c.text.normal,
          contentFocused = c.text.normal,
          border = c.borders.normal,
          borderFocused = c.borders.focused,
          borderHovered = c.borders.normal,
          placeholder = c.text.info,
        )
      )
    }

val JewelTheme.Companion.defaultButtonStyle: ButtonStyle
  @Composable get() = ButtonStyle(ButtonColors(Color(0xFF3574F0), Color.White, Color(0xFF3574F0), Color(0xFF8C8C8C)), ButtonMetrics())

val JewelTheme.Companion.outlinedButtonStyle: ButtonStyle
  @Composable get() =
    ButtonStyle(
      ButtonColors(Color.Transparent, globalColors.text.normal, globalColors.borders.normal, globalColors.text.disabled),
      ButtonMetrics(),
    )
