// Stand-in for Jewel's typography: the text styles of the theme, read as JewelTheme.typography.
package org.jetbrains.jewel.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.foundation.theme.JewelTheme

/** Text styles derived from the theme's default and editor text styles. */
class Typography(base: TextStyle, editor: TextStyle) {
  val regular: TextStyle = base
  val medium: TextStyle = base.copy(fontSize = 12.sp, lineHeight = 15.sp)
  val small: TextStyle = base.copy(fontSize = 11.sp, lineHeight = 14.sp)
  val labelTextStyle: TextStyle = base
  val h0TextStyle: TextStyle = base.copy(fontSize = 25.sp, lineHeight = 30.sp, fontWeight = FontWeight.Medium)
  val h1TextStyle: TextStyle = base.copy(fontSize = 20.sp, lineHeight = 24.sp, fontWeight = FontWeight.Medium)
  val h2TextStyle: TextStyle = base.copy(fontSize = 16.sp, lineHeight = 20.sp)
  val h3TextStyle: TextStyle = base.copy(fontSize = 14.sp, lineHeight = 18.sp)
  val h4TextStyle: TextStyle = base.copy(fontSize = 13.sp, lineHeight = 16.sp, fontWeight = FontWeight.Bold)
  val editorTextStyle: TextStyle = editor
  val consoleTextStyle: TextStyle = editor
}

/** The theme's typography. */
val JewelTheme.Companion.typography: Typography
  @Composable @ReadOnlyComposable get() = Typography(defaultTextStyle, editorTextStyle)
