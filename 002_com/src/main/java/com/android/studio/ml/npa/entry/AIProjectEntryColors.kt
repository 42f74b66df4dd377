/*
 * Supplies four theme-aware colors for the AI project entry UI. Each getter passes `rememberColor`
 * a lookup key and two palette-name/fallback-color pairs, so the UI reads colors by role rather
 * than raw values.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.android.tools.adtui.compose.rememberColor

/**
 * Reused colors for AIProjectEntry UI
 */
object AIProjectEntryColors {
  /**
   * Because the getter is composable, these colors can only be read inside a composition, and each
   * read calls `rememberColor` again.
   */
  @get:Composable
  val chipBackground: Color
    get() = rememberColor(
      "AIProjectEntryColors.chipBackground",
      "ColorPalette.Blue3",
      Color(0xFF35538F.toInt()),
      "ColorPalette.Blue12",
      Color(0xFFEDF3FF.toInt())
    )

  @get:Composable
  val chipBorder: Color
    get() = rememberColor(
      "AIProjectEntryColors.chipBorder",
      "ColorPalette.Blue4",
      Color(0xFF375FAD.toInt()),
      "ColorPalette.Blue4",
      Color(0xFF3574F0.toInt())
    )

  @get:Composable
  val infoBackground: Color
    get() = rememberColor(
      "AIProjectEntryColors.infoBackground",
      "ColorPalette.Blue1",
      Color(0xFF25324D.toInt()),
      "ColorPalette.Blue13",
      Color(0xFFF5F8FE.toInt())
    )

  /**
   * The first pair reuses the same fallback value as the second pair in `chipBorder`.
   */
  @get:Composable
  val infoBorder: Color
    get() = rememberColor(
      "AIProjectEntryColors.infoBorder",
      "ColorPalette.Blue6",
      Color(0xFF3574F0.toInt()),
      "ColorPalette.Blue11",
      Color(0xFFD4E2FF.toInt())
    )
}
