// Stand-in for the IDE's adtui rememberColor: a theme colour read from the UI manager by key, with fallback keys and defaults.
package com.android.tools.adtui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import javax.swing.UIManager
import org.jetbrains.jewel.foundation.theme.JewelTheme

/**
 * The colour under [key]; when it is not set, the colour under the dark or light fallback key
 * (by the current theme), else the dark or light default.
 */
@Composable
fun rememberColor(
  key: String,
  darkFallbackKey: String?,
  darkDefault: Color,
  lightFallbackKey: String?,
  lightDefault: Color,
): Color {
  val isDark = JewelTheme.isDark
  return remember(key, isDark) {
    val fallbackKey = if (isDark) darkFallbackKey else lightFallbackKey
    (UIManager.getColor(key) ?: fallbackKey?.let { UIManager.getColor(it) })?.let { Color(it.rgb) }
      ?: if (isDark) darkDefault else lightDefault
  }
}
