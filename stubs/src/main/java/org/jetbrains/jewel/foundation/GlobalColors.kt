// Stand-in for Jewel's global colour palette (borders, outlines, text, backgrounds).
package org.jetbrains.jewel.foundation

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colours shared by all components of the theme. */
@Immutable
class GlobalColors(
  val borders: BorderColors,
  val outlines: OutlineColors,
  val text: TextColors,
  val panelBackground: Color,
  val toolwindowBackground: Color,
) {
  /**
   * Both palettes here are fixed literals; in Jewel the global colours come from the IDE look and
   * feel, or from the standalone theme's light and dark palettes.
   */
  companion object {
    /** The light or dark palette. */
    fun of(dark: Boolean): GlobalColors =
      if (dark) {
        GlobalColors(
          borders = BorderColors(Color(0xFF393B40), Color(0xFF3574F0), Color(0xFF43454A)),
          outlines = OutlineColors(Color(0xFF3574F0), Color(0xFFE0B63E), Color(0xFFDB5C5C), Color(0xFF61553B), Color(0xFF7A3F3F)),
          text = TextColors(Color(0xFFDFE1E5), Color(0xFFFFFFFF), Color(0xFF6F737A), Color(0xFF868A91), Color(0xFFDB5C5C), Color(0xFFE0B63E)),
          panelBackground = Color(0xFF2B2D30),
          toolwindowBackground = Color(0xFF2B2D30),
        )
      } else {
        GlobalColors(
          borders = BorderColors(Color(0xFFEBECF0), Color(0xFF3574F0), Color(0xFFDFE1E5)),
          outlines = OutlineColors(Color(0xFF3574F0), Color(0xFFFFAF0F), Color(0xFFE55765), Color(0xFFFED277), Color(0xFFF7C1C1)),
          text = TextColors(Color(0xFF000000), Color(0xFFFFFFFF), Color(0xFF8C8C8C), Color(0xFF818594), Color(0xFFE55765), Color(0xFFA46704)),
          panelBackground = Color(0xFFF7F8FA),
          toolwindowBackground = Color(0xFFF7F8FA),
        )
      }
  }
}

/** Border colours. */
@Immutable
class BorderColors(val normal: Color, val focused: Color, val disabled: Color)

/** Focus and validation outline colours. */
@Immutable
class OutlineColors(
  val focused: Color,
  val focusedWarning: Color,
  val focusedError: Color,
  val warning: Color,
  val error: Color,
)

/** Text colours. */
@Immutable
class TextColors(
  val normal: Color,
  val selected: Color,
  val disabled: Color,
  val info: Color,
  val error: Color,
  val warning: Color,
)
