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

/** Composables and utility functions for composing Bot's UI. */
internal object StudioBotComposeUi {

  /** De-facto values defined by Bot's UI. */
  internal object Onboarding {
    /**
     * Each value is cached per theme name rather than looked up on every recomposition.
     */
    internal object Box {
      val border: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.borderColor",
            "ColorPalette.Blue8",
            Color(0xFF548AF7),
            "ColorPalette.Blue4",
            Color(0xFF3574F0),
          )

      val background: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.background",
            "ColorPalette.Gray1",
            Color(0xFF1E1F22),
            "ColorPalette.Gray14",
            Color(0xFFFFFFFF),
          )

      val foreground: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.foreground",
            "ColorPalette.Gray12",
            Color(0xFFDFE1E5),
            "ColorPalette.Gray1",
            Color(0xFF000000),
          )

      val borderWidth: Dp
        @Composable
        get() {
          // Reading the theme name outside remember makes it the cache key, so switching themes
          // re-reads the value from the new theme instead of keeping the first result.
          val theme = JewelTheme.name
          return remember(theme) {
            // An absent key yields Dp.Unspecified, which takeOrElse replaces with 1 dp; a zero
            // width set by the theme is specified, so it is kept.
            retrieveIntAsDpOrUnspecified("Onboarding.Box.borderWidth").takeOrElse { 1.dp }
          }
        }

      val cornerSize: CornerSize
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            // The 4 dp corner applies when the theme defines no arc for this key.
            retrieveArcAsCornerSizeOrDefault("Onboarding.Box.cornerRadius", CornerSize(4.dp))
          }
        }

      val padding: PaddingValues
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            // Falls back to 12 dp on all four sides when the theme defines no insets for this key.
            retrieveInsetsAsPaddingValues("Onboarding.Box.insets", PaddingValues(12.dp))
          }
        }
    }
  }

  /** De-facto values defined by Bot's UI. */
  internal object Timeline {

    /** Maximum component width, fixed at 1000 dp. */
    val maxWidth: Dp = 1000.dp

    /**
     * Height of the spacing between the timeline container and history query box.
     *
     * Retrieves the value from the Bot theme, using 8 dp as the default fallback.
     */
    val historyQueryBoxGapHeight: Dp
      @Composable
      get() {
        // Keyed on the theme name like the Onboarding values, so the gap follows theme changes.
        val theme = JewelTheme.name
        return remember(theme) {
          retrieveIntAsDpOrUnspecified("Timeline.historyQueryBoxGapHeight")
            .takeOrElse { 8.dp }
        }
      }

    /**
     * Background color for the timeline component.
     *
     * Retrieves the value from the Bot theme, defaulting to Gray 2 in dark theme and Gray
     * 12 in light theme.
     */
    val background: Color
      @Composable
      get() =
        rememberColor(
          "Timeline.background",
          "ColorPalette.Gray2",
          Color(0xFF2B2D30),
          "ColorPalette.Gray12",
          Color(0xFFEBECF0),
        )

    internal object History {
      /**
       * Vertical spacing between messages in the history.
       *
       * Retrieves the value from the Bot theme, using 8 dp as the default fallback.
       */
      val messageGapHeight: Dp
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            // The theme key sits directly under "Timeline", unlike contentPadding's
            // "Timeline.History.padding".
            retrieveIntAsDpOrUnspecified("Timeline.messageGap").takeOrElse { 8.dp }
          }
        }

      /**
       * Vertical spacing between chunks in a response message
       *
       * Retrieves the value from the Bot theme, using 12 dp as the default fallback.
       */
      val chunkGapHeight: Dp
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveIntAsDpOrUnspecified("Timeline.chunkGap").takeOrElse { 12.dp }
          }
        }

      /**
       * Padding of the timeline content.
       *
       * Retrieves the value from the Bot theme, using 8 dp on every side as the default fallback.
       */
      val contentPadding: PaddingValues
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveInsetsAsPaddingValues(
              "Timeline.History.padding",
              PaddingValues(8.dp),
            )
          }
        }

      internal object TierBadge {
        /**
         * No palette key is given for either theme, unlike the other colors here, so only the
         * theme key and the fixed white and black values are passed.
         */
        val foreground: Color
          @Composable
          get() =
            rememberColor(
              "Timeline.TierBadge.foreground",
              null,
              Color.White,
              null,
              Color.Black,
            )

        @Composable
        fun backgroundForFree(): Color =
          rememberColor(
            "Timeline.TierBadge.Free.background",
            "ColorPalette.Gray6",
            Color(0xFF5A5D63),
            "ColorPalette.Gray8",
            Color(0xFFA8ADBD),
          )

        @Composable
        fun backgroundForPaid(): Color =
          rememberColor(
            "Timeline.TierBadge.Paid.background",
            "ColorPalette.Blue6",
            Color(0xFF3574F0),
            "ColorPalette.Blue8",
            Color(0xFF88ADF7),
          )
      }
    }
  }

}
