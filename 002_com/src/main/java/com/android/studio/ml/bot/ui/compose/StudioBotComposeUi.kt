/*
 * Supplies the bot's Compose UI with theme-dependent sizes, paddings, corner sizes and colours,
 * grouped in nested objects by screen area. Each composable getter reads a Swing UIManager key
 * through Jewel bridge helpers and substitutes a fixed default when the key yields nothing.
 * Colours go through rememberColor, which tries the key, then a dark or light fallback palette
 * key, then a dark or light hard-coded default. Composable members cache their result with
 * remember, keyed by theme name or theme instance UUID, so the UIManager is queried once per call
 * site per theme rather than on every recomposition.
 */
package com.android.studio.ml.bot.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.takeOrElse
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.jewel.bridge.retrieveArcAsCornerSizeOrDefault
import org.jetbrains.jewel.bridge.retrieveInsetsAsPaddingValues
import org.jetbrains.jewel.bridge.retrieveIntAsDp
import org.jetbrains.jewel.bridge.retrieveIntAsDpOrUnspecified
import org.jetbrains.jewel.bridge.toComposeColor
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.ButtonState
import javax.swing.UIManager


/** Composables and utility functions for composing Bot's UI. */

// Styling values for the Studio Bot timeline messages. Values are read from the theme bridge,
// fall back to fixed defaults, and are remembered per theme name.

// The nested Tool and CodeChunk objects, whose composable getters read theme colors, sizes,
// paddings and corner sizes, falling back to defaults when the theme doesn't define a key.

// Themed colour, padding, corner and border values for the user question bubble
// and its floating action bar.

/**
 * Styling helpers for Studio Bot Compose views.
 *
 * Values are cached per theme name, so they are looked up again when the theme changes.
 */

// Theme-aware sizes, paddings and colors for the timeline's link labels,
// the user input area and the query box. Values are remembered per theme name,
// so they are looked up again when the theme changes.

// Padding, corner radius and colour definitions for the studio bot UI, read from
// the UI manager with fallback keys and defaults. Values that are cached are
// recomputed whenever the theme name changes.
@Suppress(
  "MagicNumber",
  "LargeClass",
  "TooManyFunctions"
)
object StudioBotComposeUi {

  // Remembers the color for key, using the dark or light fallback key and default depending on whether the theme is dark.
  @Composable
  private fun rememberColor(
    key: String,
    darkFallbackKey: String?,
    darkDefault: Color,
    lightFallbackKey: String?,
    lightDefault: Color,
  ): Color {
    // isDark is read outside remember and captured by the lambda. The cache key is only
    // instanceUuid, so the dark or light branch chosen on the first call is kept until the theme
    // instance changes.
    val isDark = JewelTheme.isDark
    val instanceUuid = JewelTheme.instanceUuid
    // Worked case: dark theme, "RoundedCornerBox.borderColor" unset, "ColorPalette.Blue3" set; the
    // key lookup yields Unspecified, the fallback lookup returns Blue3's colour, and darkDefault
    // is never used.
    return remember(instanceUuid) {
      if (isDark) {
        retrieveColor(
          key = key,
          fallbackKey = darkFallbackKey,
          defaultColor = darkDefault,
        )
      } else {
        retrieveColor(
          key = key,
          fallbackKey = lightFallbackKey,
          defaultColor = lightDefault,
        )
      }
    }
  }

  object RoundedCornerBox {

    /**
     * takeOrElse keeps the retrieved Dp when it is specified and substitutes 1 dp when it is
     * Dp.Unspecified, so a theme without this key still gets a one-pixel-wide border.
     */
    val borderWidth: Dp
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          retrieveIntAsDpOrUnspecified(key = "RoundedCornerBox.borderWidth")
            .takeOrElse { 1.dp }
        }
      }

    /**
     * The corner size is built from the theme's arc value under this key; CornerSize(4.dp) is the
     * result when the key gives nothing usable.
     */
    val cornerSize: CornerSize
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          retrieveArcAsCornerSizeOrDefault(
            key = "RoundedCornerBox.cornerRadius",
            default = CornerSize(size = 4.dp),
          )
        }
      }

    /**
     * PaddingValues(all = 8.dp) applies the same 8 dp inset to start, top, end and bottom when the
     * insets key is missing.
     */
    val padding: PaddingValues
      @Composable get() {
        val themeKey = JewelTheme.name
        return remember(themeKey) {
          retrieveInsetsAsPaddingValues(
            key = "RoundedCornerBox.insets",
            default = PaddingValues(all = 8.dp),
          )
        }
      }

    /**
     * Border, background and foreground use different palette fallbacks per theme, so a theme that
     * defines only ColorPalette entries still gets a box that contrasts with its own background.
     */
    val border: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.borderColor",
        darkFallbackKey = "ColorPalette.Blue3",
        darkDefault = Color(0xFF35538F),
        lightFallbackKey = "ColorPalette.Blue10",
        lightDefault = Color(0xFFC2D6FC),
      )

    val background: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.background",
        darkFallbackKey = "ColorPalette.Blue1",
        darkDefault = Color(0xFF25324D),
        lightFallbackKey = "ColorPalette.Blue13",
        lightDefault = Color(0xFFF5F8FE),
      )

    val foreground: Color
      @Composable get() = rememberColor(
        key = "RoundedCornerBox.foreground",
        darkFallbackKey = "ColorPalette.Gray12",
        darkDefault = Color(0xFFDFE1E5),
        lightFallbackKey = "ColorPalette.Gray1",
        lightDefault = Color(0xFF000000),
      )
  }

  /**
   * Status colours are state fills; the only stroke value is warningStroke, read from its own
   * strokeColor key.
   */
  object Status {
      val success: Color
        /**
         * success passes "ColorPalette.Green6" as both fallback keys, so when that palette entry
         * exists both themes get the same green and only the hard-coded defaults differ.
         */
        @Composable
        get() = rememberColor(
          key = "Status.success.backgroundColor",
          darkFallbackKey = "ColorPalette.Green6",
          darkDefault = Color(0xFF57965C),
          lightFallbackKey = "ColorPalette.Green6",
          lightDefault = Color(0xFF55A76A),
        )
      val error: Color
        @Composable
        get() = rememberColor(
          key = "Status.error.backgroundColor",
          darkFallbackKey = "ColorPalette.Red7",
          darkDefault = Color(0xFFDB5C5C),
          lightFallbackKey = "ColorPalette.Red5",
          lightDefault = Color(0xFFE55765),
        )
      val warning: Color
        @Composable
        get() = rememberColor(
          key = "Status.warning.backgroundColor",
          darkFallbackKey = "ColorPalette.Yellow7",
          darkDefault = Color(0xFFF2C55C),
          lightFallbackKey = "ColorPalette.Yellow4",
          lightDefault = Color(0xFFFFAF0F),
        )
      /**
       * When no stroke key or palette entry is set, the stroke default differs from the warning
       * fill default in both themes, so the outline stays distinguishable from the fill.
       */
      val warningStroke: Color
        @Composable
        get() = rememberColor(
          key = "Status.warning.strokeColor",
          darkFallbackKey = "ColorPalette.Yellow6",
          darkDefault = Color(0xFFD6AE58),
          lightFallbackKey = "ColorPalette.Yellow2",
          lightDefault = Color(0xFFC27D04),
        )
      val strongWarning: Color
        @Composable
        get() = rememberColor(
          key = "Status.strongWarning.backgroundColor",
          darkFallbackKey = "ColorPalette.Orange5",
          darkDefault = Color(0xFFC27A53),
          lightFallbackKey = "ColorPalette.Orange4",
          lightDefault = Color(0xFFE56D17),
        )
      val info: Color
        @Composable
        get() = rememberColor(
          key = "Status.info.backgroundColor",
          darkFallbackKey = "ColorPalette.Blue8",
          darkDefault = Color(0xFF548AF7),
          lightFallbackKey = "ColorPalette.Blue4",
          lightDefault = Color(0xFF3574F0),
        )
      val neutral: Color
        @Composable
        get() = rememberColor(
          key = "Status.neutral.backgroundColor",
          darkFallbackKey = "ColorPalette.Gray11",
          darkDefault = Color(0xFFCED0D6),
          lightFallbackKey = "ColorPalette.Gray6",
          lightDefault = Color(0xFF6C707E),
        )
      val disabled: Color
        @Composable
        get() = rememberColor(
          key = "Status.disabled.backgroundColor",
          darkFallbackKey = "ColorPalette.Gray7",
          darkDefault = Color(0xFF6F737A),
          lightFallbackKey = "ColorPalette.Gray8",
          lightDefault = Color(0xFFA8ADBD),
        )
  }

  /** De-facto values defined by Bot's UI. */
  internal object Onboarding {
    /**
     * The rememberColor calls here pass their arguments by position, in the order key, dark
     * fallback key, dark default, light fallback key, light default.
     */
    internal object Box {
      val border: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.borderColor",
            "ColorPalette.Blue8",
            Color(0xFF548AF7),
            "ColorPalette.Blue4",
            Color(0xFF3574F0),
          )

      val background: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.background",
            "ColorPalette.Gray1",
            Color(0xFF1E1F22),
            "ColorPalette.Gray14",
            Color(0xFFFFFFFF),
          )

      val foreground: Color
        @Composable
        get() =
          rememberColor(
            "Onboarding.Box.foreground",
            "ColorPalette.Gray12",
            Color(0xFFDFE1E5),
            "ColorPalette.Gray1",
            Color(0xFF000000),
          )

      /**
       * Same lookup pattern as RoundedCornerBox.borderWidth: an unset key gives Dp.Unspecified,
       * and takeOrElse turns that into 1 dp.
       */
      val borderWidth: Dp
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveIntAsDpOrUnspecified("Onboarding.Box.borderWidth").takeOrElse { 1.dp }
          }
        }

      val cornerSize: CornerSize
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveArcAsCornerSizeOrDefault("Onboarding.Box.cornerRadius", CornerSize(4.dp))
          }
        }

      /**
       * PaddingValues(12.dp) is the all-sides form, so the default is 12 dp on each edge.
       */
      val padding: PaddingValues
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveInsetsAsPaddingValues("Onboarding.Box.insets", PaddingValues(12.dp))
          }
        }
    }
  }

  /** De-facto values defined by Bot's UI. */
  internal object Timeline {

    /** Maximum component width, fixed at 1000 dp. */
    val maxWidth: Dp = 1000.dp

    /**
     * Height of the spacing between the timeline container and history query box.
     *
     * Retrieves the value from the Bot theme, using 8 dp as the default fallback.
     */
    val historyQueryBoxGapHeight: Dp
      /**
       * The value is cached per JewelTheme.name; two themes with the same name would share the
       * cached gap until the composition leaves this call site.
       */
      @Composable
      get() {
        val theme = JewelTheme.name
        return remember(theme) {
          retrieveIntAsDpOrUnspecified("Timeline.historyQueryBoxGapHeight")
            .takeOrElse { 8.dp }
        }
      }

    /**
     * Background color for the timeline component.
     *
     * Retrieves the value from the Bot theme, defaulting to Gray 2 in dark theme and Gray
     * 12 in light theme.
     */
    val background: Color
      /**
       * Arguments are positional here: dark fallback Gray2, then light fallback Gray12, each
       * followed by its default.
       */
      @Composable
      get() =
        rememberColor(
          "Timeline.background",
          "ColorPalette.Gray2",
          Color(0xFF2B2D30),
          "ColorPalette.Gray12",
          Color(0xFFEBECF0),
        )

    /**
     * messageGapHeight reads "Timeline.messageGap" and chunkGapHeight reads "Timeline.chunkGap",
     * outside the "Timeline.History" prefix used by contentPadding.
     */
    internal object History {
      /**
       * Vertical spacing between messages in the history.
       *
       * Retrieves the value from the Bot theme, using 8 dp as the default fallback.
       */
      val messageGapHeight: Dp
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveIntAsDpOrUnspecified("Timeline.messageGap").takeOrElse { 8.dp }
          }
        }

      /**
       * Vertical spacing between chunks in a response message
       *
       * Retrieves the value from the Bot theme, using 12 dp as the default fallback.
       */
      val chunkGapHeight: Dp
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveIntAsDpOrUnspecified("Timeline.chunkGap").takeOrElse { 12.dp }
          }
        }

      /**
       * Padding of the timeline content.
       *
       * Retrieves the value from the Bot theme, using 8 dp on every side as the default fallback.
       */
      val contentPadding: PaddingValues
        @Composable
        get() {
          val theme = JewelTheme.name
          return remember(theme) {
            retrieveInsetsAsPaddingValues(
              "Timeline.History.padding",
              PaddingValues(8.dp),
            )
          }
        }

      internal object TierBadge {
        /**
         * Both fallback keys are null, so retrieveColor skips the palette step and goes straight
         * from the theme key to white on dark or black on light.
         */
        val foreground: Color
          @Composable
          get() =
            rememberColor(
              "Timeline.TierBadge.foreground",
              null,
              Color.White,
              null,
              Color.Black,
            )

        /**
         * This is a function, not a property, but it behaves like the colour getters: the result
         * is remembered per theme instance through rememberColor.
         */
        @Composable
        fun backgroundForFree(): Color =
          rememberColor(
            "Timeline.TierBadge.Free.background",
            "ColorPalette.Gray6",
            Color(0xFF5A5D63),
            "ColorPalette.Gray8",
            Color(0xFFA8ADBD),
          )

        /**
         * The paid badge falls back to Blue6 on dark and Blue8 on light, while the free badge uses
         * gray palette entries, so the two tiers differ even in a theme without badge keys.
         */
        @Composable
        fun backgroundForPaid(): Color =
          rememberColor(
            "Timeline.TierBadge.Paid.background",
            "ColorPalette.Blue6",
            Color(0xFF3574F0),
            "ColorPalette.Blue8",
            Color(0xFF88ADF7),
          )
      }

      // The getters here inline JewelTheme.name as the remember key, which reads the theme name on
      // each call just like the local variable form used elsewhere.
      public object Message {
        public val avatarSize: Dp
          @Composable
          get() =
            remember(JewelTheme.name) {
              retrieveIntAsDpOrUnspecified("Timeline.Message.avatarSize").takeOrElse { 32.dp }
            }

        /**
         * The default insets are asymmetric: 12 dp at the start and 8 dp on the other three edges.
         */
        public val columnPadding: PaddingValues
          @Composable
          get() =
            remember(JewelTheme.name) {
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

        /**
         * Reads "Timeline.Message.chunksGap", a different key from History.chunkGapHeight's
         * "Timeline.chunkGap", though both default to 12 dp.
         */
        public val chunksGapHeight: Dp
          @Composable
          get() =
            remember(JewelTheme.name) {
              retrieveIntAsDpOrUnspecified("Timeline.Message.chunksGap").takeOrElse { 12.dp }
            }

        public object BotResponse {
          public val background: Color
            @Composable get() {
              return rememberColor(
                key = "Timeline.Message.BotResponse.background",
                darkFallbackKey = "ColorPalette.Gray1",
                darkDefault = Color(0xFF1E1F22),
                lightFallbackKey = "ColorPalette.Gray14",
                lightDefault = Color(0xFFFFFFFF),
              )
            }

          /**
           * A 20 dp default radius; the arc helper produces the CornerSize directly, so callers
           * can pass it into a rounded shape without conversion.
           */
          public val cornerRadius: CornerSize
            @Composable
            get() =
              remember(JewelTheme.name) {
                retrieveArcAsCornerSizeOrDefault(
                  "Timeline.Message.BotResponse.cornerRadius",
                  CornerSize(20.dp),
                )
              }

          /**
           * Default insets give the bubble extra room below: 8 dp on start, top and end, 14 dp at
           * the bottom.
           */
          public val padding: PaddingValues
            @Composable
            get() =
              remember(JewelTheme.name) {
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

          /**
           * Citations and FileUsage use identical fallback keys and defaults for their
           * backgrounds, so the two panels look the same unless a theme sets one of their own
           * keys.
           */
          public object Citations {
            public val background: Color
              @Composable get() {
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

            /**
             * PaddingValues(8.dp) applies 8 dp to all four edges inside the citations panel.
             */
            public val innerPadding: PaddingValues
              @Composable
              get() =
                remember(JewelTheme.name) {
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
          /**
           * Tool holds the outline and diff colours for tool output inside a bot response; its
           * border and the CodeChunk border share fallback keys and defaults.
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
             * Unlike most corner values in this object, this one is a plain Dp, not a CornerSize.
             * The isSpecified branch gives the same result as takeOrElse: an unset key yields 6
             * dp.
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
             * Same branch pattern as cornerSize: a specified theme value is used as is, otherwise
             * 1 dp.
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
             * diffPlus, diffMinus and diffModified draw on the green, red and blue palette
             * families respectively, picking a different palette step for dark and light themes.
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
             * PaddingValues(horizontal = 6.dp, vertical = 4.dp) expands to 6 dp start and end and
             * 4 dp top and bottom.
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
             * Cached per theme name; the default radius is 6 dp, matching Tool.cornerSize's
             * default though that one is a Dp.
             */
            val cornerSize: CornerSize @Composable get() {
              val theme = JewelTheme.name
              return remember(theme) {
                retrieveArcAsCornerSizeOrDefault("Timeline.Message.BotResponse.CodeChunk.cornerRadius", CornerSize(6.dp))
              }
            }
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
             * The code block background falls back to the same palette entries as
             * BotResponse.background, so by default the block blends with the response bubble and
             * only its border sets it apart.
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
        object UserQuestion {
          /**
           * Reads "QueryBar.pillColor", the same key as QueryBox.chipColor, but with other
           * fallbacks. If the key is set, both return that colour. If not, a dark theme gets Gray6
           * here and Gray4 there.
           */
          val chipColor: Color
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

          /**
           * The default is 8 dp horizontally and 4 dp vertically, tighter above and below than the
           * bot response padding.
           */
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

            /**
             * The isUnspecified check gives the same result as takeOrElse: 1 dp unless the theme
             * sets "Timeline.Message.UserQuery.borderWidth".
             */
            val borderWidth: Dp
              @Composable
              get() =
                remember(JewelTheme.name) {
                  retrieveIntAsDpOrUnspecified("Timeline.Message.UserQuery.borderWidth").let {
                    if (it.isUnspecified) 1.dp else it
                  }
                }

            /**
             * PaddingValues(2.dp) leaves a 2 dp inset on every side of the action bar's content.
             */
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
           * In light themes this shares its fallback key and default with background, so without a
           * dedicated hovered key the hover colour matches the normal background there; dark
           * themes use a different palette step.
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

          /**
           * Only the start inset is given, so the default leaves top, end and bottom at 0 dp.
           */
          val editColumnPadding: PaddingValues
            @Composable
            get() =
              remember(JewelTheme.name) {
                retrieveInsetsAsPaddingValues(
                  "Timeline.Message.UserQuery.edit.columnInsets",
                  PaddingValues(start = 8.dp),
                )
              }
        }
      }
    }

    /**
     * EmptyState styles the sample query links. SampleChatQuery reads "Timeline.LinkLabel" keys
     * and SampleAgentQuery reads the "Timeline.LinkLabel.AgentMode" keys.
     */
    object EmptyState {

      object SampleChatQuery {
        val samplesGapHeight: Dp
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              // Dp.Unspecified is backed by a NaN float, so testing value.isNaN() is the same
              // check as isUnspecified; an unset key gives 8 dp.
              retrieveIntAsDpOrUnspecified("Timeline.EmptyState.samplesGapHeight").let {
                if (it.value.isNaN()) 8.dp else it
              }
            }
          }

        val cornerSize: CornerSize
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              // The samples' corner, border width and padding come from the link label keys, not
              // the "Timeline.EmptyState" prefix used by samplesGapHeight.
              retrieveArcAsCornerSizeOrDefault("Timeline.LinkLabel.cornerRadius", CornerSize(4.dp))
            }
          }

        val borderWidth: Dp
          @Composable get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveIntAsDpOrUnspecified("Timeline.LinkLabel.borderWidth").let {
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
         * isDark defaults to the current theme but is not a remember key. A colour computed for a
         * given ButtonState and theme name is kept even if a caller later passes a different
         * isDark.
         */
        @Composable fun backgroundFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          // Because state is a remember key, each distinct ButtonState gets its own cached State.
          // A new ButtonState value yields a new State object rather than updating the old one.
          return remember(state, name) {
            mutableStateOf(
              when {
                // pressed is tested before hovered, so a button that is both pressed and hovered
                // gets the pressed background.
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

        /**
         * Only enabled versus disabled matters here; pressed and hovered buttons share the normal
         * foreground.
         */
        @Composable fun contentFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
                // The disabled fallback key is "ColorPalette.Gray8" for both themes, so only the
                // hard-coded default changes with isDark.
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

        /**
         * Pressed and hovered share one border colour. Only an idle button falls through to the
         * normal border.
         */
        @Composable fun borderFor(state: ButtonState, isDark: Boolean = JewelTheme.isDark): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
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
      /**
       * SampleAgentQuery uses the purple palette keys, so agent-mode samples stand apart from the
       * gray chat samples.
       */
      object SampleAgentQuery {
        val cornerSize: CornerSize
          @Composable
          get() {
            val name = JewelTheme.name
            return remember(name) {
              retrieveArcAsCornerSizeOrDefault(
                key = "Timeline.LinkLabel.AgentMode.cornerRadius",
                default = CornerSize(6.dp),
              )
            }
          }

        /**
         * Same pattern as the other border widths: an unset AgentMode key yields 1 dp via
         * takeOrElse.
         */
        val borderWidth: Dp
          @Composable
          get() {
            val name = JewelTheme.name
            return remember(name) {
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
         * Unlike the chat sample, disabled is tested first, so a disabled button keeps its
         * disabled background even while pressed or hovered. The defaults here use the Color(Long)
         * overload directly.
         */
        @Composable
        fun backgroundFor(
          state: ButtonState,
          isDark: Boolean = JewelTheme.isDark,
        ): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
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

        /**
         * As in SampleChatQuery.borderFor, pressed and hovered share one border. Disabled is not
         * tested, so a disabled agent button shows the normal border.
         */
        @Composable
        fun borderFor(
          state: ButtonState,
          isDark: Boolean = JewelTheme.isDark,
        ): State<Color> {
          val name = JewelTheme.name
          return remember(state, name) {
            mutableStateOf(
              when {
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

    /**
     * QueryBox delegates its border width, background and border colour to these getters, so both
     * areas read the same "QueryBar" keys.
     */
    object UserInputArea {
      val borderWidth: Dp
        @Composable
        get() {
          val name = JewelTheme.name
          return remember(name) {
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
            // The default leaves no top inset: 12 dp start and end, 6 dp bottom.
            retrieveInsetsAsPaddingValues(
              key = "QueryBar.insets",
              default = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 6.dp),
            )
          }
        }

      /**
       * Caches the plain function's result per theme name, so the UIManager is read again only
       * when the name changes.
       */
      val minTextAreaHeight: Dp
        @Composable
        get() {
          val name = JewelTheme.name
          return remember(name) { minTextAreaHeight() }
        }

      /**
       * Not composable and not cached, so every call queries the UIManager again. An unset key
       * gives 50 dp.
       */
      @VisibleForTesting
      fun minTextAreaHeight(): Dp {
        return retrieveIntAsDpOrUnspecified(key = "QueryBar.minTextAreaHeight").takeOrElse { 50.dp }
      }
      val maxTextAreaHeight: Dp
        @Composable
        get() = remember(JewelTheme.name) { maxTextAreaHeight() }
      /**
       * Same as minTextAreaHeight(): a direct, uncached read with 200 dp as the fallback.
       */
      @VisibleForTesting
      fun maxTextAreaHeight(): Dp =
        retrieveIntAsDpOrUnspecified("QueryBar.maxTextAreaHeight").takeOrElse { 200.dp }

      /**
       * This returns UserInputArea.borderWidth, so the two always report the same width.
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
       * Reads the same "QueryBar.pillColor" key as UserQuestion.chipColor but falls back one
       * palette step lighter in dark themes (Gray4 against Gray6).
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
      /**
       * The hovered and pressed chip colours fall back to successively darker palette steps: Gray3
       * then Gray2 on dark, Gray10 then Gray9 on light.
       */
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
      /**
       * The inner lookup runs only when the outer key is unspecified. Example: maxWidth unset and
       * width set to 600 gives 600 dp; both unset give 750 dp.
       */
      val completionPopupMaxWidth: Dp
        @Composable
        get() =
          remember(JewelTheme.name) {
            retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.maxWidth").takeOrElse {
              retrieveIntAsDpOrUnspecified("QueryBar.CompletionPopup.width").takeOrElse { 750.dp }
            }
          }
      /**
       * minWidth and maxHeight have no secondary key; unset values give 250 dp and 400 dp.
       */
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
            // An unset key gives 4 dp of padding for each line in multiline mode.
            retrieveIntAsDpOrUnspecified("QueryBar.multilineLinePadding").takeOrElse { 4.dp }
          }
      // =====================================================================
      // Inline chips — spacing and sizing
      // =====================================================================

      @get:Composable
      val inlineChipVerticalPadding: Dp
        get() = remember(JewelTheme.name) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.verticalPadding").takeOrElse { 1.dp } }

      @get:Composable
      val inlineChipHorizontalPadding: Dp
        get() = remember(JewelTheme.name) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.horizontalPadding").takeOrElse { 4.dp } }

      // Scaled by the font scale so the icon grows with the text.
      @get:Composable
      val inlineChipIconSize: Dp
        get() {
          // fontScale is read from the composition's density and is part of the remember key, so a
          // font scale change recomputes the size. Example: default 16 dp at scale 1.25 gives 20
          // dp.
          val fontScale = LocalDensity.current.fontScale
          return remember(JewelTheme.name, fontScale) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.iconSize").takeOrElse { 16.dp } * fontScale }
        }

      // Scaled by the font scale so the spacing grows with the text.
      @get:Composable
      val inlineChipElementSpacing: Dp
        get() {
          // The same scaling applies to the spacing: default 4 dp at font scale 1.5 gives 6 dp.
          val fontScale = LocalDensity.current.fontScale
          return remember(JewelTheme.name, fontScale) { retrieveIntAsDpOrUnspecified("QueryBar.InlineChip.elementSpacing").takeOrElse { 4.dp } * fontScale }
        }

      // =====================================================================
      // Drop overlay
      // =====================================================================

      @get:Composable
      val dropOverlayBackgroundColor: Color
        get() = rememberColor("QueryBar.dropOverlay.backgroundColor", "ColorPalette.Blue1", Color(0xFF25324D.toInt()), "ColorPalette.Blue12", Color(0xFFEDF3FF.toInt()))

      /**
       * The border's fallback key is "ColorPalette.Blue5" in both themes, so only the hard-coded
       * defaults differ between dark and light.
       */
      @get:Composable
      val dropOverlayBorderColor: Color
        get() = rememberColor("QueryBar.dropOverlay.borderColor", "ColorPalette.Blue5", Color(0xFF366ACE.toInt()), "ColorPalette.Blue5", Color(0xFF4682FA.toInt()))

      /**
       * The foreground shares the light fallback key and default with the border, so in a light
       * theme without drop overlay keys the text and outline have the same colour.
       */
      @get:Composable
      val dropOverlayForegroundColor: Color
        get() = rememberColor("QueryBar.dropOverlay.foregroundColor", "ColorPalette.Blue8", Color(0xFF548AF7.toInt()), "ColorPalette.Blue5", Color(0xFF4682FA.toInt()))

      /** Stop button colors. */
      object StopButton {
        // border below uses the same fallback keys and defaults as this background, so unless
        // "Timeline.StopButton.border" is set, the border matches the normal background.
        val background: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.backgroundNormal",
            darkFallbackKey = "ColorPalette.Red2",
            darkDefault = Color(0xFF472B2B.toInt()),
            lightFallbackKey = "ColorPalette.Red10",
            lightDefault = Color(0xFFFFEBEC.toInt()),
          )

        // The hovered fill falls back one palette step deeper than the normal fill: Red3 on dark,
        // Red9 on light.
        val backgroundHovered: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.backgroundHovered",
            darkFallbackKey = "ColorPalette.Red3",
            darkDefault = Color(0xFF5E3838.toInt()),
            lightFallbackKey = "ColorPalette.Red9",
            lightDefault = Color(0xFFFAD4D8.toInt()),
          )

        val border: Color
          @Composable
          get() = rememberColor(
            key = "Timeline.StopButton.border",
            darkFallbackKey = "ColorPalette.Red2",
            darkDefault = Color(0xFF472B2B.toInt()),
            lightFallbackKey = "ColorPalette.Red10",
            lightDefault = Color(0xFFFFEBEC.toInt()),
          )
      }

      /** Model picker colors and popup sizing. */
      object ModelPicker {
        /**
         * The dot uses Blue9 on dark and Blue4 on light when the theme does not set its own key.
         */
        val notificationDot: Color
          @Composable
          get() = rememberColor(
            key = "QueryBar.ModelPicker.notificationDot",
            darkFallbackKey = "ColorPalette.Blue9",
            darkDefault = Color(0xFF589DF6),
            lightFallbackKey = "ColorPalette.Blue4",
            lightDefault = Color(0xFF3574F0),
          )

        // Falls back to 400.dp unless a positive value is configured.
        val popupMaxHeight: Dp
          /**
           * Unlike its neighbours, this cache is keyed by theme instance UUID, not name. takeIf
           * rejects unspecified and non-positive values. Example: 0 gives 400 dp; 300 gives 300
           * dp.
           */
          @Composable
          get() = remember(JewelTheme.instanceUuid) {
            retrieveIntAsDpOrUnspecified("QueryBar.ModelPicker.popupMaxHeight")
              .takeIf { it.isSpecified && it > 0.dp } ?: 400.dp
          }
      }
    }
    /**
     * Reads the general "TextArea.focusColor" key, not a bot-specific one. The defaults come from
     * the two private constants declared below and go through the Color(Long) overload.
     */
    val outerFrameBorder: Color
      @Composable
      get() =
        rememberColor(
          key = "TextArea.focusColor",
          darkFallbackKey = "ColorPalette.Blue8",
          darkDefault = Color(IdeaTextFieldInnerSelectionBackground),
          lightFallbackKey = "ColorPalette.Blue7",
          lightDefault = Color(IdeaActiveInnerFocusedBorderColor),
        )

    object ExperimentalNotice {
      // The default sets no top inset: 12 dp start and end, 8 dp bottom.
      val padding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveInsetsAsPaddingValues(
            key = "ExperimentalNotice.insets",
            default = PaddingValues(start = 12.dp, end = 12.dp, bottom = 8.dp),
          )
        }
    }

    object FreeTierPrivacyPolicyBanner {
      /**
       * Horizontal-only default, so top and bottom insets are 0 dp when the key is missing.
       */
      val padding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveInsetsAsPaddingValues(
            key = "FreeTierPrivacyPolicyBanner.insets",
            default = PaddingValues(horizontal = 12.dp),
          )
        }
    }

    object Thinker {
      /**
       * Outer padding defaults to 20 dp on start and end only. The inner padding defaults to 8 dp
       * at the start and 6 dp on the other edges.
       */
      val outerPadding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveInsetsAsPaddingValues(
            key = "Timeline.Thinker.outerPadding",
            default = PaddingValues(horizontal = 20.dp),
          )
        }

      val innerPadding: PaddingValues
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveInsetsAsPaddingValues(
            key = "Timeline.Thinker.innerPadding",
            default = PaddingValues(start = 8.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
          )
        }

      val background: Color
        @Composable
        get() = rememberColor(key = "Timeline.Thinker.background", darkFallbackKey = "ColorPalette.Gray1", darkDefault = Color(0xFF1E1F22), lightFallbackKey = "ColorPalette.Gray14", lightDefault = Color(0xFFFFFFFF))

      /**
       * Returned as a plain Dp through retrieveIntAsDp with an 8 dp default, not as a CornerSize
       * like most other radii here.
       */
      val cornerRadius: Dp
        @Composable
        get() = remember(JewelTheme.name) {
          retrieveIntAsDp(key = "Timeline.Thinker.cornerRadius", default = 8.dp)
        }
    }

    /**
     * In dark themes hoveredBackground and border share the Blue3 fallback key and default, so
     * without dedicated keys a hovered button's fill matches its border.
     */
    object FloatingScrollToolbar {
      val border: Color
        @Composable
        get() = rememberColor("ScrollButton.borderColor", "ColorPalette.Blue3", Color(0xFF35538F), "ColorPalette.Blue10", Color(0xFFC2D6FC))

      val background: Color
        @Composable
        get() = rememberColor("ScrollButton.background", "ColorPalette.Blue1", Color(0xFF25324D), "ColorPalette.Blue13", Color(0xFFF5F8FE))

      /**
       * Pressed falls back to Blue2 on dark and Blue12 on light, one step away from the normal
       * Blue1 and Blue13 backgrounds.
       */
      val pressedBackground: Color
        @Composable
        get() = rememberColor("ScrollButton.pressedBackground", "ColorPalette.Blue2", Color(0xFF2E436E), "ColorPalette.Blue12", Color(0xFFEDF3FF))

      val hoveredBackground: Color
        @Composable
        get() = rememberColor("ScrollButton.hoveredBackground", "ColorPalette.Blue3", Color(0xFF35538F), "ColorPalette.Blue11", Color(0xFFD4E2FF))
    }
  }






  /**
   * The dialog background falls back to Gray2 on dark and Gray14 on light; the image border uses
   * Gray3 and Gray12.
   */
  object AdvertiserDialog {
    val background: Color
      @Composable
      get() = rememberColor("AdvertiserDialog.background", "ColorPalette.Gray2", Color(0xFF2B2D30), "ColorPalette.Gray14", Color(0xFFFFFFFF))

    val imageBorder: Color
      @Composable
      get() = rememberColor("AdvertiserDialog.imageBorder", "ColorPalette.Gray3", Color(0xFF393B40), "ColorPalette.Gray12", Color(0xFFEBECF0))
  }


  /** Dark-theme default of the focused text area's frame (the Blue8 shade). */
  private const val IdeaTextFieldInnerSelectionBackground = 0xFF548AF7

  /** Light-theme default of the focused text area's frame (the Blue7 shade). */
  private const val IdeaActiveInnerFocusedBorderColor = 0xFF4682FA

  // Looks up the key first, then the optional fallback key, and uses the default when neither is set.
  private fun retrieveColor(key: String, fallbackKey: String?, defaultColor: Color): Color {
    // Color.Unspecified is the sentinel for "key not set", so a real colour returns at once and
    // later lookups are skipped.
    retrieveColorStrictOrUnspecified(key).let { color ->
      if (color != Color.Unspecified) {
        return color
      }
    }

    // A null fallback key, as TierBadge.foreground passes, skips the palette lookup and goes
    // straight to the default. Example: key unset and fallback null gives defaultColor.
    if (fallbackKey != null) {
      retrieveColorStrictOrUnspecified(fallbackKey).let { color ->
        if (color != Color.Unspecified) {
          return color
        }
      }
    }

    // Reached only when neither the key nor the fallback key gives a colour.
    return defaultColor
  }

  /**
   * UIManager.getColor returns null when the key is absent or its value is not an AWT Color. The
   * elvis maps that to Color.Unspecified, which retrieveColor treats as a miss.
   */
  private fun retrieveColorStrictOrUnspecified(key: String): Color =
    UIManager.getColor(key)?.toComposeColor() ?: Color.Unspecified
}
