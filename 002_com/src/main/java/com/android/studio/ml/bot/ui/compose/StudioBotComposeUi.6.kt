package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.ButtonState

/**
 * Styling helpers for Studio Bot Compose views.
 *
 * Values are cached per theme name, so they are looked up again when the theme changes.
 */
object StudioBotComposeUi {

  /**
   * Every getter here is wrapped in remember(name), so a theme switch produces a new
   * JewelTheme.name and forces the lookup to run again.
   */
  object Timeline {
    object EmptyState {

      object SampleChatQuery {
        val samplesGapHeight: Dp
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveIntAsDpOrUnspecified("Timeline.EmptyState.samplesGapHeight").let {
                // A missing key comes back as Dp.Unspecified, whose value is NaN, so this falls
                // back to 8.dp.
                if (it.value.isNaN()) 8.dp else it
              }
            }
          }

        val cornerSize: CornerSize
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveArcAsCornerSizeOrDefault("Timeline.LinkLabel.cornerRadius", CornerSize(4.dp))
            }
          }

        val borderWidth: Dp
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveIntAsDpOrUnspecified("Timeline.LinkLabel.borderWidth").let {
                // The NaN check matches samplesGapHeight, with a fallback of 1.dp.
                if (it.value.isNaN()) 1.dp else it
              }
            }
          }

        val padding: PaddingValues
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveInsetsAsPaddingValues(
                "Timeline.LinkLabel.insets",
                PaddingValues(horizontal = 12.dp, vertical = 8.dp),
              )
            }
          }

        /**
         * The cached colour is keyed on state and theme name only, so changing just isDark does
         * not recompute it.
         */
        @Composable fun backgroundFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
                // Pressed is checked before hovered, so a pressed and hovered button uses the
                // pressed colour.
                state.isPressed -> retrieveColor(
                  "Timeline.LinkLabel.backgroundPressed",
                  if (isDark) "ColorPalette.Gray5" else "ColorPalette.Gray10",
                  Color(if (isDark) 0xFF4E5157.toInt() else 0xFFD3D5DB.toInt())
                )

                state.isHovered -> retrieveColor(
                  "Timeline.LinkLabel.backgroundHovered",
                  if (isDark) "ColorPalette.Gray4" else "ColorPalette.Gray11",
                  Color(if (isDark) 0xFF43454A.toInt() else 0xFFDFE1E5.toInt())
                )

                else -> retrieveColor(
                  "Timeline.LinkLabel.backgroundNormal",
                  if (isDark) "ColorPalette.Gray3" else "ColorPalette.Gray12",
                  Color(if (isDark) 0xFF393B40.toInt() else 0xFFEBECF0.toInt())
                )
              }
            )
          }
        }

        @Composable fun contentFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
                // Disabled is checked first and wins over any other state. Its palette key is the
                // same for dark and light themes, and only the fallback differs.
                !state.isEnabled -> retrieveColor(
                  "Timeline.LinkLabel.foregroundDisabled",
                  "ColorPalette.Gray8",
                  Color(if (isDark) 0xFF868A91.toInt() else 0xFFA8ADBD.toInt())
                )

                else -> retrieveColor(
                  "Timeline.LinkLabel.foregroundNormal",
                  if (isDark) "ColorPalette.Gray12" else "ColorPalette.Gray1",
                  Color(if (isDark) 0xFFDFE1E5.toInt() else 0xFF000000.toInt()),
                )
              }
            )
          }
        }

        @Composable fun borderFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
                // Pressed and hovered share one border colour. Any other state uses the normal
                // border.
                state.isPressed || state.isHovered -> retrieveColor(
                  "Timeline.LinkLabel.borderHovered",
                  if (isDark) "ColorPalette.Gray6" else "ColorPalette.Gray8",
                  Color(if (isDark) 0xFF5A5D63.toInt() else 0xFFA8ADBD.toInt())
                )

                else -> retrieveColor(
                  "Timeline.LinkLabel.borderNormal",
                  if (isDark) "ColorPalette.Gray5" else "ColorPalette.Gray9",
                  Color(if (isDark) 0xFF4E5157.toInt() else 0xFFC9CCD6.toInt()),
                )
              }
            )
          }
        }
      }
    }
  }
}
