package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.bridge.retrieveIntAsDp
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.toComposeColor
import org.jetbrains.jewel.foundation.theme.JewelTheme
import javax.swing.UIManager

// Padding, corner radius and colour definitions for the studio bot UI, read from
// the UI manager with fallback keys and defaults. Values that are cached are
// recomputed whenever the theme name changes.
object StudioBotComposeUi {
  object Timeline {
    val outerFrameBorder: Color
      @Composable
      get() =
        rememberColor(
          key = "TextArea.focusColor",
          darkFallbackKey = "ColorPalette.Blue8",
          darkDefault = Color(IdeaTextFieldInnerSelectionBackground),
          lightFallbackKey = "ColorPalette.Blue7",
          lightDefault = Color(IdeaActiveInnerFocusedBorderColor),
        )

    object ExperimentalNotice {
      val padding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          // The default has no top inset: 12 dp at start and end, 8 dp at the bottom.
          retrieveInsetsAsPaddingValues(
            key = "ExperimentalNotice.insets",
            default = PaddingValues(start = 12.dp, end = 12.dp, bottom = 8.dp),
          )
        }
    }

    object FreeTierPrivacyPolicyBanner {
      val padding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          // The default pads only horizontally, so top and bottom are zero.
          retrieveInsetsAsPaddingValues(
            key = "FreeTierPrivacyPolicyBanner.insets",
            default = PaddingValues(horizontal = 12.dp),
          )
        }
    }

    object Thinker {
      val outerPadding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveInsetsAsPaddingValues(
            key = "Timeline.Thinker.outerPadding",
            default = PaddingValues(horizontal = 20.dp),
          )
        }

      val innerPadding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          // The default is uneven: 8 dp at the start and 6 dp on the other three sides.
          retrieveInsetsAsPaddingValues(
            key = "Timeline.Thinker.innerPadding",
            default = PaddingValues(start = 8.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
          )
        }

      val background: Color
        @Composable
        get() = rememberColor(key = "Timeline.Thinker.background", darkFallbackKey = "ColorPalette.Gray1", darkDefault = Color(0xFF1E1F22), lightFallbackKey = "ColorPalette.Gray14", lightDefault = Color(0xFFFFFFFF))

      val cornerRadius: Dp
        @Composable
        get() = remember(JewelTheme.name) {
          // The stored integer is read as a dp count, and it falls back to 8 dp when the key is
          // unset.
          retrieveIntAsDp(key = "Timeline.Thinker.cornerRadius", default = 8.dp)
        }
    }

    object FloatingScrollToolbar {
      val border: Color
        @Composable
        get() = rememberColor("ScrollButton.borderColor", "ColorPalette.Blue3", Color(0xFF35538F), "ColorPalette.Blue10", Color(0xFFC2D6FC))

      val background: Color
        @Composable
        get() = rememberColor("ScrollButton.background", "ColorPalette.Blue1", Color(0xFF25324D), "ColorPalette.Blue13", Color(0xFFF5F8FE))

      val pressedBackground: Color
        @Composable
        get() = rememberColor("ScrollButton.pressedBackground", "ColorPalette.Blue2", Color(0xFF2E436E), "ColorPalette.Blue12", Color(0xFFEDF3FF))

      val hoveredBackground: Color
        @Composable
        get() = rememberColor("ScrollButton.hoveredBackground", "ColorPalette.Blue3", Color(0xFF35538F), "ColorPalette.Blue11", Color(0xFFD4E2FF))
    }
  }

  object AdvertiserDialog {
    val background: Color
      @Composable
      get() = rememberColor("AdvertiserDialog.background", "ColorPalette.Gray2", Color(0xFF2B2D30), "ColorPalette.Gray14", Color(0xFFFFFFFF))

    val imageBorder: Color
      @Composable
      get() = rememberColor("AdvertiserDialog.imageBorder", "ColorPalette.Gray3", Color(0xFF393B40), "ColorPalette.Gray12", Color(0xFFEBECF0))
  }


  // Looks up the key first, then the optional fallback key, and uses the default when neither is set.
  private fun retrieveColor(key: String, fallbackKey: String?, defaultColor: Color): Color {
    // A colour under the primary key always wins. The fallback key and the default are only used
    // when it is missing.
    retrieveColorStrictOrUnspecified(key).let { color ->
      if (color != Color.Unspecified) {
        return color
      }
    }

    // With no fallback key, a missing primary key goes straight to the default colour.
    if (fallbackKey != null) {
      retrieveColorStrictOrUnspecified(fallbackKey).let { color ->
        if (color != Color.Unspecified) {
          return color
        }
      }
    }

    return defaultColor
  }

  /**
   * An absent key gives Color.Unspecified rather than null, so retrieveColor can test every lookup
   * against the same sentinel.
   */
  private fun retrieveColorStrictOrUnspecified(key: String): Color =
    UIManager.getColor(key)?.toComposeColor() ?: Color.Unspecified
}
