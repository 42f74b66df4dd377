// Stand-in for Jewel's theme accessors of chip, popup and banner styles.
package org.jetbrains.jewel.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.ChipColors
import org.jetbrains.jewel.ui.component.styling.ChipStyle
import org.jetbrains.jewel.ui.component.styling.InlineBannerStyle
import org.jetbrains.jewel.ui.component.styling.InlineBannerStyles
import org.jetbrains.jewel.ui.component.styling.PopupContainerColors
import org.jetbrains.jewel.ui.component.styling.PopupContainerStyle

/**
 * Builds a new style from the global colours on each read, where Jewel returns
 * LocalChipStyle.current, so a chip style provided in the composition is ignored here.
 */
val JewelTheme.Companion.chipStyle: ChipStyle
  @Composable get() {
    val c = globalColors
    val bg = SolidColor(c.panelBackground)
    val off = SolidColor(c.panelBackground.copy(alpha = 0.5f))
    val text = c.text.normal
    val border = c.borders.normal
    val focus = c.borders.focused
    return ChipStyle(
      ChipColors(bg, off, bg, bg, bg, bg, off, bg, bg, bg,
        text, c.text.disabled, text, text, text, text, c.text.disabled, text, text, text,
        border, c.borders.disabled, focus, border, border, focus, c.borders.disabled, focus, focus, focus)
    )
  }

val JewelTheme.Companion.popupContainerStyle: PopupContainerStyle
  @Composable get() = PopupContainerStyle(PopupContainerColors(globalColors.panelBackground, globalColors.borders.normal, Color(0x40000000)))

/**
 * Fixed colours for dark and light themes, not the provided banner style that Jewel returns.
 */
val JewelTheme.Companion.inlineBannerStyle: InlineBannerStyles
  @Composable get() =
    if (isDark) InlineBannerStyles(
      information = InlineBannerStyle(Color(0xFF25324D), Color(0xFF35538F)),
      warning = InlineBannerStyle(Color(0xFF3D3223), Color(0xFF5E4D33)),
      error = InlineBannerStyle(Color(0xFF402929), Color(0xFF5E3838)),
      success = InlineBannerStyle(Color(0xFF253627), Color(0xFF375239)),
    ) else InlineBannerStyles(
      information = InlineBannerStyle(Color(0xFFF5F8FE), Color(0xFFC2D6FC)),
      warning = InlineBannerStyle(Color(0xFFFFF6E8), Color(0xFFFED277)),
      error = InlineBannerStyle(Color(0xFFFFF7F7), Color(0xFFFAD4D8)),
      success = InlineBannerStyle(Color(0xFFF2FCF3), Color(0xFFC5E5CC)),
    )
