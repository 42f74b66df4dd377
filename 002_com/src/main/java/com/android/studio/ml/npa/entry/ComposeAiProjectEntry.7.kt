package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.tools.idea.npw.project.CssGradientBrush
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.InlineInformationBanner
import org.jetbrains.jewel.ui.component.banner.BannerIconActionScope
import org.jetbrains.jewel.ui.theme.inlineBannerStyle

/** Gradient colors used for the title text in the dark theme. */
private val darkColors = listOf(
  Color(0xFF5887FF), // Blue
  Color(0xFF5ED1E4), // Sky
  Color(0xFF7169BE), // Purple
)

/** Gradient colors used for the title text in the light theme. */
private val lightColors = listOf(
  Color(0xFF3186FF), // Blue
  Color(0xFF21B3D4), // Sky
  Color(0xFF4F3F9B), // Purple
)

/**
 * Stops are given on a 0..700 scale and divided by 700, so they land in 0..1: 0, 314/700 ≈ 0.449,
 * and 1.0. There is one stop per color, in the same order as darkColors and lightColors.
 */
private val stops = listOf(0f, 314f, 700f).map { it / 700.0f }

@Composable
private fun PrivacyBanner(
  markdown: String,
  onEvent: (AiRightPanelEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  // The icon-action lambda is remembered per onEvent, so the banner gets the same lambda instance
  // until the callback itself changes.
  InlineInformationBanner(
    modifier = modifier.testTag("chat.onboarding.privacyBanner.root"),
    iconActions = remember<BannerIconActionScope.() -> Unit>(onEvent) { { privacyBannerIconAction(onEvent, this) } },
    style = JewelTheme.inlineBannerStyle.information,
    content = { privacyBannerContent(markdown, onEvent) },
  )
}

@Composable
private fun Title(title: String, subtitle: String, modifier: Modifier = Modifier) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The bottom padding separates the gradient title from the subtitle below it.
    TextWithGradient(
      modifier = Modifier.padding(bottom = 8.dp),
      text = title,
    )

    org.jetbrains.jewel.ui.component.Text(
      text = subtitle,
      style = JewelTheme.defaultTextStyle.merge(
        color = JewelTheme.globalColors.text.info,
        fontSize = 13.sp,
        fontWeight = FontWeight(500),
        lineHeight = 16.sp,
      ),
    )
  }
}

/** Text drawn with a gradient brush that follows the current (dark or light) theme. */
@Composable
private fun TextWithGradient(
  modifier: Modifier = Modifier,
  text: String,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
) {
  val isDark = JewelTheme.isDark
  // The brush is keyed on isDark, so it is rebuilt only when the theme flips. Otherwise the same
  // instance is kept across recompositions.
  val brush = remember(isDark) {
    CssGradientBrush(
      -16.0,
      colors = if (isDark) darkColors else lightColors,
      stops = stops,
      viewBoxHeight = 4.0f,
    )
  }
  org.jetbrains.jewel.ui.component.Text(
    text = text,
    modifier = modifier,
    style = textStyle.merge(
      fontSize = 24.sp,
      fontWeight = FontWeight.Medium,
      letterSpacing = (-1).sp,
    ).copy(
      brush = brush,
    ),
  )
}

/**
 * Returns whether `transferable` offers at least one of [DataFlavor.stringFlavor],
 * [DataFlavor.imageFlavor] or [DataFlavor.javaFileListFlavor].
 */
fun canDropOrPaste(transferable: Transferable) =
  transferable.isDataFlavorSupported(DataFlavor.stringFlavor) ||
    transferable.isDataFlavorSupported(DataFlavor.imageFlavor) ||
    transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
