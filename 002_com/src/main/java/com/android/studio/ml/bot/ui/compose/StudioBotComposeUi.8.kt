package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme

object StudioBotComposeUi {
  object Timeline {
    object QueryBox {
      /**
       * Theme lookups are cached under JewelTheme.name, so they run again only when the theme name
       * changes, not on every recomposition.
       */
      val maxTextAreaHeight: Dp
        @Composable
        get() = remember(JewelTheme.name) { maxTextAreaHeight() }
      @VisibleForTesting
      fun maxTextAreaHeight(): Dp =
        retrieveIntAsDpOrUnspecified("QueryBar.maxTextAreaHeight").takeOrElse { 200.dp }

      /**
       * Delegates to UserInputArea, so the query box and the input area always share one border
       * width, background and border color.
       */
      val borderWidth: Dp
        @Composable
        get() = UserInputArea.borderWidth
      val textToolbarGapHeight: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveIntAsDpOrUnspecified("QueryBar.textToolbarGapHeight").takeOrElse { 4.dp }
          }
      val cornerSize: CornerSize
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveArcAsCornerSizeOrDefault("QueryBar.cornerRadius", CornerSize(4.dp))
          }
      val background: Color
        @Composable
        get() = UserInputArea.background
      val borderColor: Color
        @Composable
        get() = UserInputArea.borderColor
      /**
       * Dark and light themes each get their own fallback palette key and default color.
       */
      val chipColor: Color
        @Composable
        get() =
          rememberColor(
            key = "QueryBar.pillColor",
            darkFallbackKey = "ColorPalette.Gray4",
            darkDefault = Color(0xFF43454A),
            lightFallbackKey = "ColorPalette.Gray11",
            lightDefault = Color(0xFFDFE1E5),
          )
      val chipColorHover: Color
        @Composable
        get() =
          rememberColor(
            key = "QueryBar.pillColor.hovered",
            darkFallbackKey = "ColorPalette.Gray3",
            darkDefault = Color(0xFF393B40),
            lightFallbackKey = "ColorPalette.Gray10",
            lightDefault = Color(0xFFD3D5DB),
          )
      val chipColorPressed: Color
        @Composable
        get() =
          rememberColor(
            key = "QueryBar.pillColor.pressed",
            darkFallbackKey = "ColorPalette.Gray2",
            darkDefault = Color(0xFF2B2D30),
            lightFallbackKey = "ColorPalette.Gray9",
            lightDefault = Color(0xFFC9CCD6),
          )
      val completionPopupMaxWidth: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            // A theme that sets only the width key still bounds the popup at that width; 750.dp
            // applies only when neither key resolves.
            retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.maxWidth").takeOrElse {
              retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.width").takeOrElse { 750.dp }
            }
          }
      val completionPopupMinWidth: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.minWidth").takeOrElse { 250.dp }
          }
      val completionPopupMaxHeight: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.maxHeight").takeOrElse { 400.dp }
          }
      val multilineLinePadding: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveIntAsDpOrUnspecified("QueryBar.multilineLinePadding").takeOrElse { 4.dp }
          }
    }
  }

}
