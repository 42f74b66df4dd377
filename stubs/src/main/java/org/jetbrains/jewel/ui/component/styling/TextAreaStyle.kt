// Stand-in for Jewel's text area style.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** Colours of a text area. */
@Immutable
class TextAreaColors(
  val background: Color = Color.White,
  val content: Color = Color.Black,
  val contentFocused: Color = Color.Black,
  val border: Color = Color(0xFFC9CCD6),
  val borderFocused: Color = Color(0xFF3574F0),
  val borderHovered: Color = Color(0xFFC9CCD6),
  val placeholder: Color = Color(0xFF8C8C8C),
) {
  fun copy(
    background: Color = this.background,
    content: Color = this.content,
    contentFocused: Color = this.contentFocused,
    border: Color = this.border,
    borderFocused: Color = this.borderFocused,
    borderHovered: Color = this.borderHovered,
    placeholder: Color = this.placeholder,
  ): TextAreaColors = TextAreaColors(background, content, contentFocused, border, borderFocused, borderHovered, placeholder)
}

/** Sizes of a text area. */
@Immutable
class TextAreaMetrics(
  val borderWidth: Dp = 1.dp,
  val contentPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 6.dp),
  val cornerSize: CornerSize = CornerSize(4.dp),
  val minSize: DpSize = DpSize(49.dp, 28.dp),
)

/** Style of a text area. */
@Immutable
class TextAreaStyle(val colors: TextAreaColors = TextAreaColors(), val metrics: TextAreaMetrics = TextAreaMetrics())
