package com.android.studio.ml.bot.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme

object StudioBotComposeUi {
  object Timeline {
    object QueryBox {
      // =====================================================================
      // Inline chips — spacing and sizing
      // =====================================================================

      @get:Composable
      val inlineChipVerticalPadding: Dp
        get() = remember(JewelTheme.name) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.verticalPadding").takeOrElse { 1.dp } }

      /**
       * Unlike the icon size and element spacing, the paddings are not multiplied by the font
       * scale.
       */
      @get:Composable
      val inlineChipHorizontalPadding: Dp
        get() = remember(JewelTheme.name) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.horizontalPadding").takeOrElse { 4.dp } }

      // Scaled by the font scale so the icon grows with the text.
      @get:Composable
      val inlineChipIconSize: Dp
        get() {
          // The font scale is read here rather than inside remember so that it can serve as a key:
          // the value is recomputed when the user changes text size, not only when the theme
          // changes.
          val fontScale = LocalDensity.current.fontScale
          // With the fallback at a font scale of 1.5, this gives 16.dp * 1.5 = 24.dp.
          return remember(JewelTheme.name, fontScale) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.iconSize").takeOrElse { 16.dp } * fontScale }
        }

      // Scaled by the font scale so the spacing grows with the text.
      @get:Composable
      val inlineChipElementSpacing: Dp
        get() {
          val fontScale = LocalDensity.current.fontScale
          // With the fallback at a font scale of 1.25, this gives 4.dp * 1.25 = 5.dp.
          return remember(JewelTheme.name, fontScale) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.elementSpacing").takeOrElse { 4.dp } * fontScale }
        }

      // =====================================================================
      // Drop overlay
      // =====================================================================

      @get:Composable
      val dropOverlayBackgroundColor: Color
        get() = rememberColor("QueryBar.dropOverlay.backgroundColor", "ColorPalette.Blue1", Color(0xFF25324D.toInt()), "ColorPalette.Blue12", Color(0xFFEDF3FF.toInt()))

      /**
       * Arguments are key, then dark fallback key and default, then light fallback key and
       * default, as named below.
       */
      @get:Composable
      val dropOverlayBorderColor: Color
        get() = rememberColor("QueryBar.dropOverlay.borderColor", "ColorPalette.Blue5", Color(0xFF366ACE.toInt()), "ColorPalette.Blue5", Color(0xFF4682FA.toInt()))

      @get:Composable
      val dropOverlayForegroundColor: Color
        get() = rememberColor("QueryBar.dropOverlay.foregroundColor", "ColorPalette.Blue8", Color(0xFF548AF7.toInt()), "ColorPalette.Blue5", Color(0xFF4682FA.toInt()))

      /** Stop button colors. */
      object StopButton {
        val background: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.backgroundNormal",
            darkFallbackKey = "ColorPalette.Red2",
            darkDefault = Color(0xFF472B2B.toInt()),
            lightFallbackKey = "ColorPalette.Red10",
            lightDefault = Color(0xFFFFEBEC.toInt()),
          )

        val backgroundHovered: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.backgroundHovered",
            darkFallbackKey = "ColorPalette.Red3",
            darkDefault = Color(0xFF5E3838.toInt()),
            lightFallbackKey = "ColorPalette.Red9",
            lightDefault = Color(0xFFFAD4D8.toInt()),
          )

        // Border uses the same fallback keys and defaults as background, so without its own theme
        // key it matches the background.
        val border: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.border",
            darkFallbackKey = "ColorPalette.Red2",
            darkDefault = Color(0xFF472B2B.toInt()),
            lightFallbackKey = "ColorPalette.Red10",
            lightDefault = Color(0xFFFFEBEC.toInt()),
          )
      }

      /** Model picker colors and popup sizing. */
      object ModelPicker {
        val notificationDot: Color
          @Composable
          get() = rememberColor(
            key = "QueryBar.ModelPicker.notificationDot",
            darkFallbackKey = "ColorPalette.Blue9",
            darkDefault = Color(0xFF589DF6),
            lightFallbackKey = "ColorPalette.Blue4",
            lightDefault = Color(0xFF3574F0),
          )

        // Falls back to 400.dp unless a positive value is configured.
        val popupMaxHeight: Dp
          @Composable
          get() = remember(JewelTheme.instanceUuid) {
            retrieveIntAsDpOrUnspecified("QueryBar.ModelPicker.popupMaxHeight")
              .takeIf { it.isSpecified && it > 0.dp } ?: 400.dp
          }
      }
    }
  }
}
