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

// Styling values for the Studio Bot timeline messages. Values are read from the theme bridge,
// fall back to fixed defaults, and are remembered per theme name.
public object StudioBotComposeUi {

  public object Timeline {

    public object History {

      public object Message {
        /**
         * Cached per theme name, so new values for this key under an unchanged theme name are not
         * read again while the remembered entry lives.
         */
        public val avatarSize: Dp
          @Composable
          get() =
            remember(JewelTheme.name) {
              // The bridge gives an unspecified Dp when the key is missing, and takeOrElse then
              // substitutes 32.dp.
              retrieveIntAsDpOrUnspecified("Timeline.Message.avatarSize").takeOrElse { 32.dp }
            }

        public val columnPadding: PaddingValues
          @Composable
          get() =
            remember(JewelTheme.name) {
              // Reads the BotResponse column insets key even though it sits on Message; without
              // it, start gets 12.dp and the other sides 8.dp.
              retrieveInsetsAsPaddingValues(
                "Timeline.Message.BotResponse.columnInsets",
                PaddingValues(
                  start = 12.dp,
                  top = 8.dp,
                  end = 8.dp,
                  bottom = 8.dp,
                ),
              )
            }

        public val chunksGapHeight: Dp
          @Composable
          get() =
            remember(JewelTheme.name) {
              // Falls back to 12.dp when the theme has no value for the gap.
              retrieveIntAsDpOrUnspecified("Timeline.Message.chunksGap").takeOrElse { 12.dp }
            }

        public object BotResponse {
          public val background: Color
            @Composable get() {
              // Dark and light themes each get their own palette fallback key and fixed default
              // colour.
              return rememberColor(
                key = "Timeline.Message.BotResponse.background",
                darkFallbackKey = "ColorPalette.Gray1",
                darkDefault = Color(0xFF1E1F22),
                lightFallbackKey = "ColorPalette.Gray14",
                lightDefault = Color(0xFFFFFFFF),
              )
            }

          public val cornerRadius: CornerSize
            @Composable
            get() =
              remember(JewelTheme.name) {
                retrieveArcAsCornerSizeOrDefault(
                  "Timeline.Message.BotResponse.cornerRadius",
                  CornerSize(20.dp),
                )
              }

          public val padding: PaddingValues
            @Composable
            get() =
              remember(JewelTheme.name) {
                // The default bottom inset is 14.dp, against 8.dp on the other sides.
                retrieveInsetsAsPaddingValues(
                  "Timeline.Message.BotResponse.insets",
                  PaddingValues(
                    start = 8.dp,
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 14.dp,
                  ),
                )
              }

          public object Citations {
            public val background: Color
              @Composable get() {
                // Uses the same fallback keys and defaults as FileUsage.background, so both panels
                // look alike unless the theme sets their own keys.
                return rememberColor(
                  key = "Timeline.Message.BotResponse.Citations.background",
                  darkFallbackKey = "ColorPalette.Gray2",
                  darkDefault = Color(0xFF2B2D30),
                  lightFallbackKey = "ColorPalette.Gray13",
                  lightDefault = Color(0xFFF7F8FA),
                )
              }

            public val cornerRadius: CornerSize
              @Composable
              get() =
                remember(JewelTheme.name) {
                  retrieveArcAsCornerSizeOrDefault(
                    "Timeline.Message.BotResponse.Citations.cornerRadius",
                    CornerSize(8.dp),
                  )
                }

            public val innerPadding: PaddingValues
              @Composable
              get() =
                remember(JewelTheme.name) {
                  // A single 8.dp default applies to all four sides.
                  retrieveInsetsAsPaddingValues(
                    "Timeline.Message.BotResponse.Citations.insets",
                    PaddingValues(8.dp),
                  )
                }
          }

          public object FileUsage {
            public val background: Color
              @Composable get() {
                return rememberColor(
                  key = "Timeline.Message.BotResponse.FileUsage.background",
                  darkFallbackKey = "ColorPalette.Gray2",
                  darkDefault = Color(0xFF2B2D30),
                  lightFallbackKey = "ColorPalette.Gray13",
                  lightDefault = Color(0xFFF7F8FA),
                )
              }

            public val cornerRadius: CornerSize
              @Composable
              get() =
                remember(JewelTheme.name) {
                  retrieveArcAsCornerSizeOrDefault(
                    "Timeline.Message.BotResponse.FileUsage.cornerRadius",
                    CornerSize(8.dp),
                  )
                }
          }
        }
      }
    }
  }
}
