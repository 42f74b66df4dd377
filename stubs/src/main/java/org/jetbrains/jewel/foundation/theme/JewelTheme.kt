// Stand-in for Jewel's JewelTheme: the theme values read by components (colours, text styles, dark mode).
package org.jetbrains.jewel.foundation.theme

import org.jetbrains.jewel.foundation.LocalGlobalColors

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.foundation.GlobalColors

/** The theme; all values are read through the companion inside a composition. */
interface JewelTheme {
  companion object {
    private val light = GlobalColors.of(dark = false)
    private val dark = GlobalColors.of(dark = true)

    /** Name of the current theme; changes when the palette changes. */
    val name: String
      @Composable @ReadOnlyComposable get() = if (LocalIsDarkTheme.current) "Dark" else "Light"

    /** Identity of the current theme instance, used as a remember key. */
    val instanceUuid: String
      @Composable @ReadOnlyComposable get() = name

    val isDark: Boolean
      @Composable @ReadOnlyComposable get() = LocalIsDarkTheme.current

    val globalColors: GlobalColors
      @Composable @ReadOnlyComposable get() = LocalGlobalColors.current ?: if (LocalIsDarkTheme.current) dark else light

    /** The ambient content colour, or the theme's normal text colour. */
    val contentColor: Color
      @Composable @ReadOnlyComposable get() = LocalContentColor.current.takeOrElse { globalColors.text.normal }

    val defaultTextStyle: TextStyle
      @Composable @ReadOnlyComposable get() = TextStyle(color = globalColors.text.normal, fontSize = 13.sp, lineHeight = 16.sp, fontFamily = FontFamily.SansSerif)

    val editorTextStyle: TextStyle
      @Composable @ReadOnlyComposable get() = TextStyle(color = globalColors.text.normal, fontSize = 13.sp, lineHeight = 17.sp, fontFamily = FontFamily.Monospace)
  }
}
