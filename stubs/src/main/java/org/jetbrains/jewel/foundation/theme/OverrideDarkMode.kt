// Stand-in for Jewel's OverrideDarkMode: draws a subtree with the dark or light palette.
package org.jetbrains.jewel.foundation.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/** Draws [content] with the dark palette when [isDark], else the light one. */
@Composable
fun OverrideDarkMode(isDark: Boolean, content: @Composable () -> Unit) {
  CompositionLocalProvider(LocalIsDarkTheme provides isDark, content = content)
}
