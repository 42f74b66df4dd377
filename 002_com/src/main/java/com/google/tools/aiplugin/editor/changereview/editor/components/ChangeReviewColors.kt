package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.android.tools.adtui.compose.rememberColor

/**
 * Centralized color definitions for Change Review UI components.
 *
 * Each color is resolved with `rememberColor` from a key plus two palette keys with fallback colors.
 */
object ChangeReviewColors {

  /**
   * Card and surface colors used across review components.
   */
  object Card {
    /**
     * Card background: gray2 / gray13.
     */
    val backgroundColor: Color
      /**
       * The getter calls rememberColor, so these colors can only be read inside a composable.
       */
      @Composable
      get() = rememberColor(
        "ChangeReview.Card.backgroundColor",
        "ColorPalette.Gray2", Color(0xFF2B2D30),
        "ColorPalette.Gray13", Color(0xFFFFFFFF),
      )

    /**
     * Card border: gray5 / gray9.
     */
    val borderColor: Color
      @Composable
      get() = rememberColor(
        "ChangeReview.Card.borderColor",
        "ColorPalette.Gray5", Color(0xFF4E5157),
        "ColorPalette.Gray9", Color(0xFFC9CCD6),
      )

    /**
     * Standard card shape with rounded corners.
     */
    val cornerRadius: Dp = 8.dp
    /**
     * Built from cornerRadius when the object initializes, so it must stay declared after
     * cornerRadius; placed earlier, it would read 0.dp.
     */
    val shape: RoundedCornerShape = RoundedCornerShape(cornerRadius)

    /**
     * Standard card border width.
     */
    val borderWidth: Dp = 1.dp

    /**
     * Standard card padding.
     */
    val paddingSize: Dp = 16.dp
    /**
     * Uses the same 16.dp on all four sides. It must stay after paddingSize for the same
     * initialization-order reason as shape.
     */
    val padding: PaddingValues = PaddingValues(paddingSize)
  }

  /**
   * Badge colors for severity indicators.
   */
  object Badge {
    /**
     * Moderate severity badge background: yellow2 / yellow7.
     */
    val moderateBackground: Color
      /**
       * Looks up the moderate badge color under its own key, with the two palette entries as
       * fallbacks.
       */
      @Composable
      get() = rememberColor(
        "ChangeReview.Badge.moderateBackground",
        "ColorPalette.Yellow2", Color(0xFF5E4D33),
        "ColorPalette.Yellow7", Color(0xFFFEE6B1),
      )

    /**
     * Major severity badge background: red4 / red9.
     */
    val majorBackground: Color
      @Composable
      get() = rememberColor(
        "ChangeReview.Badge.majorBackground",
        "ColorPalette.Red4", Color(0xFF7A4343),
        "ColorPalette.Red9", Color(0xFFFAD4D8),
      )
  }

  /**
   * Status and indicator colors.
   */
  object Status {
    /**
     * Reviewed status checkmark: green7 / green4.
     */
    val reviewedForeground: Color
      /**
       * The palette pairing here is Green7 first, then Green4.
       */
      @Composable
      get() = rememberColor(
        "ChangeReview.Status.reviewedForeground",
        "ColorPalette.Green7", Color(0xFF5FAD65),
        "ColorPalette.Green4", Color(0xFF208A3C),
      )
  }
}
