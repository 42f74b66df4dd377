package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme

/**
 * Theme-derived sizes and colors for the Studio Bot UI, each cached per theme so lookups do not
 * repeat on every recomposition.
 */
object StudioBotComposeUi {

  // Remembers the color for key, using the dark or light fallback key and default depending on whether the theme is dark.
  @Composable
  private fun rememberColor(
    key: String,
    darkFallbackKey: String,
    darkDefault: Color,
    lightFallbackKey: String,
    lightDefault: Color,
  ): Color {
    // Read in the composable scope rather than inside remember, since JewelTheme accessors are
    // composable and the remember block is not.
    val isDark = JewelTheme.isDark
    val instanceUuid = JewelTheme.instanceUuid
    // The value is recomputed only when instanceUuid changes; isDark is read when that happens and
    // is not itself a key, so the dark or light branch stays as chosen until the theme instance
    // changes.
    return remember(instanceUuid) {
      if (isDark) {
        retrieveColor(
          key = key,
          fallbackKey = darkFallbackKey,
          fallbackDefault = darkDefault,
        )
      } else {
        retrieveColor(
          key = key,
          fallbackKey = lightFallbackKey,
          fallbackDefault = lightDefault,
        )
      }
    }
  }

  /**
   * Metrics are cached by theme name, while colors are cached by theme instance through
   * rememberColor.
   */
  object RoundedCornerBox {

    val borderWidth: Dp
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          // A missing key yields an unspecified Dp, which takeOrElse replaces with 1.dp.
          retrieveIntAsDpOrUnspecified(key = "RoundedCornerBox.borderWidth")
            .takeOrElse { 1.dp }
        }
      }

    val cornerSize: CornerSize
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          // Falls back to a 4.dp corner when the key cannot be read as an arc.
          retrieveArcAsCornerSizeOrDefault(
            key = "RoundedCornerBox.cornerRadius",
            default = CornerSize(size = 4.dp),
          )
        }
      }

    val padding: PaddingValues
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          retrieveInsetsAsPaddingValues(
            key = "RoundedCornerBox.insets",
            default = PaddingValues(all = 8.dp),
          )
        }
      }

    /**
     * Each color passes a separate fallback key and default for dark and light themes to
     * retrieveColor.
     */
    val border: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.borderColor",
        darkFallbackKey = "ColorPalette.Blue3",
        darkDefault = Color(0xFF35538F),
        lightFallbackKey = "ColorPalette.Blue10",
        lightDefault = Color(0xFFC2D6FC),
      )

    val background: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.background",
        darkFallbackKey = "ColorPalette.Blue1",
        darkDefault = Color(0xFF25324D),
        lightFallbackKey = "ColorPalette.Blue13",
        lightDefault = Color(0xFFF5F8FE),
      )

    val foreground: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.foreground",
        darkFallbackKey = "ColorPalette.Gray12",
        darkDefault = Color(0xFFDFE1E5),
        lightFallbackKey = "ColorPalette.Gray1",
        lightDefault = Color(0xFF000000),
      )
  }

  object Status {
      /**
       * Dark and light themes share the fallback key Green6 and differ only in their defaults.
       */
      val success: Color
        @Composable
        get() = rememberColor(
          key = "Status.success.backgroundColor",
          darkFallbackKey = "ColorPalette.Green6",
          darkDefault = Color(0xFF57965C),
          lightFallbackKey = "ColorPalette.Green6",
          lightDefault = Color(0xFF55A76A),
        )
      val error: Color
        @Composable
        get() = rememberColor(
          key = "Status.error.backgroundColor",
          darkFallbackKey = "ColorPalette.Red7",
          darkDefault = Color(0xFFDB5C5C),
          lightFallbackKey = "ColorPalette.Red5",
          lightDefault = Color(0xFFE55765),
        )
      val warning: Color
        @Composable
        get() = rememberColor(
          key = "Status.warning.backgroundColor",
          darkFallbackKey = "ColorPalette.Yellow7",
          darkDefault = Color(0xFFF2C55C),
          lightFallbackKey = "ColorPalette.Yellow4",
          lightDefault = Color(0xFFFFAF0F),
        )
      /**
       * Stroke counterpart of warning, with its own key and darker fallbacks in both themes.
       */
      val warningStroke: Color
        @Composable
        get() = rememberColor(
          key = "Status.warning.strokeColor",
          darkFallbackKey = "ColorPalette.Yellow6",
          darkDefault = Color(0xFFD6AE58),
          lightFallbackKey = "ColorPalette.Yellow2",
          lightDefault = Color(0xFFC27D04),
        )
      val strongWarning: Color
        @Composable
        get() = rememberColor(
          key = "Status.strongWarning.backgroundColor",
          darkFallbackKey = "ColorPalette.Orange5",
          darkDefault = Color(0xFFC27A53),
          lightFallbackKey = "ColorPalette.Orange4",
          lightDefault = Color(0xFFE56D17),
        )
      val info: Color
        @Composable
        get() = rememberColor(
          key = "Status.info.backgroundColor",
          darkFallbackKey = "ColorPalette.Blue8",
          darkDefault = Color(0xFF548AF7),
          lightFallbackKey = "ColorPalette.Blue4",
          lightDefault = Color(0xFF3574F0),
        )
      val neutral: Color
        @Composable
        get() = rememberColor(
          key = "Status.neutral.backgroundColor",
          darkFallbackKey = "ColorPalette.Gray11",
          darkDefault = Color(0xFFCED0D6),
          lightFallbackKey = "ColorPalette.Gray6",
          lightDefault = Color(0xFF6C707E),
        )
      val disabled: Color
        @Composable
        get() = rememberColor(
          key = "Status.disabled.backgroundColor",
          darkFallbackKey = "ColorPalette.Gray7",
          darkDefault = Color(0xFF6F737A),
          lightFallbackKey = "ColorPalette.Gray8",
          lightDefault = Color(0xFFA8ADBD),
        )
  }
}
