package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.foundation.theme.JewelTheme

// Themed colour, padding, corner and border values for the user question bubble
// and its floating action bar.
internal object StudioBotComposeUi {
  object Timeline {
    object EmptyState
    object History {
      object Message {
        object UserQuestion {
          val chipColor: Color
            /**
             * Reads the query bar's pill colour key, so the chip follows that theme setting rather
             * than a key of its own.
             */
            @Composable
            get() =
              rememberColor(
                key = "QueryBar.pillColor",
                darkFallbackKey = "ColorPalette.Gray6",
                darkDefault = Color(0xFF5A5D63),
                lightFallbackKey = "ColorPalette.Gray10",
                lightDefault = Color(0xFFD3D5DB),
              )

          val cornerRadius: CornerSize
            @Composable
            get() =
              remember(JewelTheme.name) {
                retrieveArcAsCornerSizeOrDefault(
                  "Timeline.Message.UserQuery.cornerRadius",
                  CornerSize(20.dp),
                )
              }

          val padding: PaddingValues
            @Composable
            get() =
              remember(JewelTheme.name) {
                retrieveInsetsAsPaddingValues(
                  "Timeline.Message.UserQuery.insets",
                  PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                )
              }

          object FloatingActionBar {
            val borderColor: Color
              @Composable
              get() =
                rememberColor(
                  key = "Timeline.Message.UserQuery.FloatingActionBar.borderColor",
                  darkFallbackKey = "ColorPalette.Gray5",
                  darkDefault = Color(0xFF4E5157),
                  lightFallbackKey = "ColorPalette.Gray9",
                  lightDefault = Color(0xFFC9CCD6),
                )

            val borderWidth: Dp
              @Composable
              get() =
                remember(JewelTheme.name) {
                  retrieveIntAsDpOrUnspecified("Timeline.Message.UserQuery.borderWidth").let {
                    // The lookup gives Dp.Unspecified when the key is missing or not an int, which
                    // is swapped for 1.dp so callers always get a concrete border width.
                    if (it.isUnspecified) 1.dp else it
                  }
                }

            val padding: PaddingValues
              @Composable
              get() =
                remember(JewelTheme.name) {
                  retrieveInsetsAsPaddingValues(
                    "Timeline.Message.UserQuery.FloatingActionBar.insets",
                    PaddingValues(2.dp),
                  )
                }
          }

          val background: Color
            @Composable
            get() =
              rememberColor(
                key = "Timeline.Message.UserQuery.background",
                darkFallbackKey = "ColorPalette.Gray4",
                darkDefault = Color(0xFF43454A),
                lightFallbackKey = "ColorPalette.Gray12",
                lightDefault = Color(0xFFEBECF0),
              )

          /**
           * The light fallback key and light default are the same as in background, so with no
           * theme value set, hovering changes the colour only in dark themes.
           */
          val hoveredBackground: Color
            @Composable
            get() =
              rememberColor(
                key = "Timeline.Message.UserQuery.hovered.background",
                darkFallbackKey = "ColorPalette.Gray3",
                darkDefault = Color(0xFF393B40),
                lightFallbackKey = "ColorPalette.Gray12",
                lightDefault = Color(0xFFEBECF0),
              )

          val editColumnPadding: PaddingValues
            @Composable
            get() =
              remember(JewelTheme.name) {
                // Only the start edge has a default inset of 8.dp. The other edges default to
                // zero.
                retrieveInsetsAsPaddingValues(
                  "Timeline.Message.UserQuery.edit.columnInsets",
                  PaddingValues(start = 8.dp),
                )
              }
        }
      }
    }
  }
}
