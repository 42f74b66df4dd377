/*
 * Builds Jewel component styles for the journeys UI by taking the current JewelTheme style and
 * overriding its colors or metrics. The title field style takes its metrics from the description
 * text area style, so both share padding, corner size, border width and minimum size. The
 * borderless styles keep the theme colors but set padding, corners and minimum size to zero. Each
 * function reads JewelTheme, so it can only be called from a composable.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.android.studio.ml.journeys.view.composableutils.copy

import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.IconButtonColors
import org.jetbrains.jewel.ui.component.styling.IconButtonMetrics
import org.jetbrains.jewel.ui.component.styling.IconButtonStyle
import org.jetbrains.jewel.ui.component.styling.TextAreaColors
import org.jetbrains.jewel.ui.component.styling.TextAreaMetrics
import org.jetbrains.jewel.ui.component.styling.TextAreaStyle
import org.jetbrains.jewel.ui.component.styling.TextFieldColors
import org.jetbrains.jewel.ui.component.styling.TextFieldMetrics
import org.jetbrains.jewel.ui.component.styling.TextFieldStyle
import org.jetbrains.jewel.ui.theme.iconButtonStyle
import org.jetbrains.jewel.ui.theme.textAreaStyle
import org.jetbrains.jewel.ui.theme.textFieldStyle

object ComposeJourneysUtil {

  @Composable
  fun rememberTitleTextStyle(contentColor: Color, focusColor: Color): TextFieldStyle {
    val textFieldStyle = JewelTheme.textFieldStyle
    // The content color is used when unfocused and the focus color when focused. The border is
    // made transparent rather than removed, so the border width in the metrics still applies.
    val colors: TextFieldColors =
      textFieldStyle.colors.copy(
        content = contentColor,
        contentFocused = focusColor,
        border = Color.Transparent,
      )
    // Reuse the description text area metrics so title and description line up.
    val metrics: TextFieldMetrics = rememberDescriptionTextStyle(contentColor, focusColor).metrics.let { baseMetrics ->
      TextFieldMetrics(
        borderWidth = baseMetrics.borderWidth,
        contentPadding = baseMetrics.contentPadding,
        cornerSize = baseMetrics.cornerSize,
        minSize = baseMetrics.minSize,
      )
    }
    // The field keeps the theme's own icon button style.
    return TextFieldStyle(colors, metrics, textFieldStyle.iconButtonStyle)
  }

  @Composable
  fun rememberBorderlessTextAreaStyle(): TextAreaStyle {
    val textAreaStyle = JewelTheme.textAreaStyle
    val colors: TextAreaColors = textAreaStyle.colors
    // Only the theme border width is kept. Minimum size, corners and padding are set to zero, so
    // the area is sized by its text alone.
    val metrics: TextAreaMetrics = textAreaStyle.let {
      TextAreaMetrics(
        borderWidth = it.metrics.borderWidth,
        minSize = DpSize.Zero,
        cornerSize = CornerSize(0f),
        contentPadding = PaddingValues(0.dp),
      )
    }
    return TextAreaStyle(colors, metrics)
  }

  @Composable
  fun rememberDescriptionTextStyle(contentColor: Color, focusColor: Color): TextAreaStyle {
    val textAreaStyle = JewelTheme.textAreaStyle
    val colors: TextAreaColors =
      textAreaStyle.colors.copy(
        content = contentColor,
        contentFocused = focusColor,
        border = Color.Transparent,
      )
    // The theme metrics are kept unchanged, and rememberTitleTextStyle copies them to align the
    // title with this area.
    return TextAreaStyle(colors, textAreaStyle.metrics)
  }

  @Composable
  fun rememberBorderlessIconButtonStyle(): IconButtonStyle {
    val iconButtonStyle = JewelTheme.iconButtonStyle
    val colors: IconButtonColors = iconButtonStyle.colors
    // The metrics are built entirely from constants with nothing taken from the theme, so the
    // border width is zero here, unlike in the borderless text area.
    val metrics: IconButtonMetrics = iconButtonStyle.let {
      IconButtonMetrics(
        cornerSize = CornerSize(0f),
        borderWidth = 0.dp,
        padding = PaddingValues(0.dp),
        minSize = DpSize.Zero,
      )
    }
    return IconButtonStyle(colors, metrics)
  }
}
