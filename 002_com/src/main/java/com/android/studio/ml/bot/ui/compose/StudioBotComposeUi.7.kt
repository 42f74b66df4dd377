package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.ButtonState

// Theme-aware sizes, paddings and colors for the timeline's link labels,
// the user input area and the query box. Values are remembered per theme name,
// so they are looked up again when the theme changes.
@Suppress(
  "MagicNumber",
  "LargeClass",
  "TooManyFunctions"
)
object StudioBotComposeUi {
  object Timeline {
    object EmptyState {
      object SampleAgentQuery {
        val cornerSize: CornerSize
          @Composable
          get() {
            // Reading the theme name makes it the remember key, so switching themes drops the
            // cached value.
            val name = JewelTheme.name
            return remember(name) {
              retrieveArcAsCornerSizeOrDefault(
                key = "Timeline.LinkLabel.AgentMode.cornerRadius",
                default = CornerSize(6.dp),
              )
            }
          }

        val borderWidth: Dp
          @Composable
          get() {
            val name = JewelTheme.name
            return remember(name) {
              // An unspecified Dp, which is what comes back when the key gives no usable value,
              // becomes 1.dp.
              retrieveIntAsDpOrUnspecified(key = "Timeline.LinkLabel.AgentMode.borderWidth")
                .takeOrElse { 1.dp }
            }
          }

        val padding: PaddingValues
          @Composable
          get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveInsetsAsPaddingValues(
                key = "Timeline.LinkLabel.AgentMode.insets",
                default = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
              )
            }
          }

        /**
         * The state checks run in order: disabled wins over pressed, and pressed wins over
         * hovered. So a disabled button that is hovered still gets the disabled background.
         */
        @Composable
        fun backgroundFor(
          state: ButtonState,
          isDark: Boolean = JewelTheme.isDark,
        ): State<Color> {
          val name = JewelTheme.name
          // Cached per button state and theme name. isDark is not a key, so it is only read when
          // one of those two changes.
          return remember(state, name) {
            mutableStateOf(
              when {
                // Each branch passes a theme key, then a palette key and a literal color chosen
                // for the current light or dark mode.
                !state.isEnabled ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.backgroundDisabled",
                    if (isDark) "ColorPalette.Gray5" else "ColorPalette.Gray12",
                    Color(if (isDark) 0xFF4E5157 else 0xFFEBECF0),
                  )
                state.isPressed ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.backgroundPressed",
                    if (isDark) "ColorPalette.Purple3" else "ColorPalette.Purple8",
                    Color(if (isDark) 0xFF433358 else 0xFFEFE5FF),
                  )
                state.isHovered ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.backgroundHovered",
                    if (isDark) "ColorPalette.Purple2" else "ColorPalette.Purple9",
                    Color(if (isDark) 0xFF3B3147 else 0xFFF5EDFF),
                  )
                else ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.backgroundNormal",
                    if (isDark) "ColorPalette.Purple1" else "ColorPalette.Purple10",
                    Color(if (isDark) 0xFF2F2936 else 0xFFFAF5FF),
                  )
              }
            )
          }
        }

        @Composable
        fun borderFor(
          state: ButtonState,
          isDark: Boolean = JewelTheme.isDark,
        ): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
                // Pressed and hovered share one border color. A disabled state has no branch of
                // its own and gets the normal border.
                state.isPressed || state.isHovered ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.borderHovered",
                    if (isDark) "ColorPalette.Purple9" else "ColorPalette.Purple3",
                    Color(if (isDark) 0xFFB589EC else 0xFF7444D4),
                  )
                else ->
                  retrieveColor(
                    "Timeline.LinkLabel.AgentMode.borderNormal",
                    if (isDark) "ColorPalette.Purple8" else "ColorPalette.Purple4",
                    Color(if (isDark) 0xFFA571E6 else 0xFF834DF0),
                  )
              }
            )
          }
        }
      }
    }

    object UserInputArea {
      val borderWidth: Dp
        @Composable
        get() {
          val name = JewelTheme.name
          return remember(name) {
            // Same rule as the other border width: an unspecified lookup falls back to 1.dp.
            retrieveIntAsDpOrUnspecified(key = "QueryBar.borderWidth").takeOrElse { 1.dp }
          }
        }

      val background: Color
        @Composable
        get() =
          rememberColor(
            key = "QueryBar.background",
            darkFallbackKey = "ColorPalette.Gray1",
            darkDefault = Color(0xFF1E1F22),
            lightFallbackKey = "ColorPalette.Gray14",
            lightDefault = Color(0xFFFFFFFF),
          )

      val borderColor: Color
        @Composable
        get() =
          rememberColor(
            key = "QueryBar.borderColor",
            darkFallbackKey = "ColorPalette.Gray3",
            darkDefault = Color(0xFF393B40),
            lightFallbackKey = "ColorPalette.Gray11",
            lightDefault = Color(0xFFDFE1E5),
          )
    }

    object QueryBox {
      val padding: PaddingValues
        @Composable
        get() {
          val name = JewelTheme.name
          return remember(name) {
            retrieveInsetsAsPaddingValues(
              key = "QueryBar.insets",
              default = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 6.dp),
            )
          }
        }

      /**
       * Remembered per theme name, so a theme switch triggers a fresh lookup.
       */
      val minTextAreaHeight: Dp
        @Composable
        get() {
          val name = JewelTheme.name
          return remember(name) { minTextAreaHeight() }
        }

      /**
       * A plain function, not composable, so it can run outside composition. Each call looks the
       * value up again; only the minTextAreaHeight getter caches it.
       */
      @VisibleForTesting
      fun minTextAreaHeight(): Dp {
        return retrieveIntAsDpOrUnspecified(key = "QueryBar.minTextAreaHeight").takeOrElse { 50.dp }
      }
    }
  }
}
