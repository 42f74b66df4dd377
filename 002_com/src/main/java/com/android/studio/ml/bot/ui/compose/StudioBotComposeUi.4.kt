package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme

// The nested Tool and CodeChunk objects, whose composable getters read theme colors, sizes,
// paddings and corner sizes, falling back to defaults when the theme doesn't define a key.
internal object StudioBotComposeUi {
  internal object Timeline {
    internal object History {
      internal object Message {
        internal object BotResponse {
          /**
           * Every getter here reads the current theme, so each must be called from inside a
           * composable.
           */
          internal object Tool {
            val foregroundColor: Color
              @Composable get() = rememberColor(
                "Timeline.Message.BotResponse.Tool.foregroundColor",
                darkFallbackKey = "ColorPalette.Gray9",
                darkDefault = Color(0xFF9DA0A8),
                lightFallbackKey = "ColorPalette.Gray6",
                lightDefault = Color(0xFF6C707E),
              )
            val borderColor: Color
              @Composable get() {
                return rememberColor(
                  "Timeline.Message.BotResponse.Tool.borderColor",
                  darkFallbackKey = "ColorPalette.Gray5",
                  darkDefault = Color(0xFF4E5157),
                  lightFallbackKey = "ColorPalette.Gray9",
                  lightDefault = Color(0xFFC9CCD6),
                )
              }

            /**
             * Keyed on the theme name so the value is read again after a theme switch instead of
             * staying cached from the first composition. An undefined key yields Unspecified,
             * which falls back to 6.dp.
             */
            val cornerSize: Dp @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                val value = retrieveIntAsDpOrUnspecified("Timeline.Message.BotResponse.Tool.cornerSize")
                if (value.isSpecified) {
                  value
                } else {
                  6.dp
                }
              }
            }
            /**
             * Same pattern as cornerSize. Without the isSpecified check, an undefined key would
             * hand Unspecified on as the border width.
             */
            val borderWidth: Dp @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                val value = retrieveIntAsDpOrUnspecified("Timeline.Message.BotResponse.Tool.borderWidth")
                if (value.isSpecified) {
                  value
                } else {
                  1.dp
                }
              }
            }
            /**
             * Each diff kind has its own key. Dark themes fall back to the 8 shade of its palette
             * hue, and light themes to the 4 shade.
             */
            val diffPlus: Color
              @Composable get() {
                return rememberColor(
                  "Timeline.Message.BotResponse.Tool.diffPlus",
                  darkFallbackKey = "ColorPalette.Green8",
                  darkDefault = Color(0xFF73BD79),
                  lightFallbackKey = "ColorPalette.Green4",
                  lightDefault = Color(0xFF208A3C),
                )
              }

            val diffMinus: Color @Composable get() = rememberColor(
              "Timeline.Message.BotResponse.Tool.diffMinus",
              darkFallbackKey = "ColorPalette.Red8",
              darkDefault = Color(0xFFE37774),
              lightFallbackKey = "ColorPalette.Red4",
              lightDefault = Color(0xFFDB3B4B),
            )
            val diffModified: Color @Composable get() = rememberColor(
              "Timeline.Message.BotResponse.Tool.diffModified",
              darkFallbackKey = "ColorPalette.Blue8",
              darkDefault = Color(0xFF548AF7),
              lightFallbackKey = "ColorPalette.Blue4",
              lightDefault = Color(0xFF3574F0),
            )
          }

          internal object CodeChunk {
            /**
             * If the theme lacks this key, padding is 6.dp left and right and 4.dp top and bottom.
             */
            val padding: PaddingValues @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                retrieveInsetsAsPaddingValues(
                  "Timeline.Message.BotResponse.CodeChunk.padding",
                  PaddingValues(horizontal = 6.dp, vertical = 4.dp),
                )
              }
            }
            /**
             * The theme key ends in cornerRadius, not cornerSize, so a theme must define it under
             * that name. Without it, corners are 6.dp.
             */
            val cornerSize: CornerSize @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                retrieveArcAsCornerSizeOrDefault("Timeline.Message.BotResponse.CodeChunk.cornerRadius", CornerSize(6.dp))
              }
            }
            /**
             * This uses the same fallbacks as Tool.borderColor but its own key, so a theme can
             * style the two borders differently.
             */
            val borderColor: Color
              @Composable get() {
                return rememberColor(
                  "Timeline.Message.BotResponse.CodeChunk.borderColor",
                  darkFallbackKey = "ColorPalette.Gray5",
                  darkDefault = Color(0xFF4E5157),
                  lightFallbackKey = "ColorPalette.Gray9",
                  lightDefault = Color(0xFFC9CCD6),
                )
              }
            val borderWidth: Dp @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                val value = retrieveIntAsDpOrUnspecified("Timeline.Message.BotResponse.CodeChunk.borderWidth")
                if (value.isSpecified) {
                  value
                } else {
                  1.dp
                }
              }
            }
            /**
             * The dark default is the near-black 0xFF1E1F22 and the light default is opaque white.
             */
            val backgroundColor: Color
              @Composable get() {
                return rememberColor(
                  "Timeline.Message.BotResponse.CodeChunk.backgroundColor",
                  darkFallbackKey = "ColorPalette.Gray1",
                  darkDefault = Color(0xFF1E1F22),
                  lightFallbackKey = "ColorPalette.Gray14",
                  lightDefault = Color(0xFFFFFFFF),
                )
              }
          }

        }
      }
    }
  }

}
