// Stand-in for Jewel's InlinesStyling: how inline Markdown (code, links, emphasis) is styled.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle

/** Text style of a block's inline content and the span styles of its inline nodes. */
@Immutable
class InlinesStyling(
  val textStyle: TextStyle,
  val inlineCode: SpanStyle,
  val link: SpanStyle,
  val linkDisabled: SpanStyle,
  val linkHovered: SpanStyle,
  val emphasis: SpanStyle,
  val strongEmphasis: SpanStyle,
  val inlineHTML: SpanStyle,
  val renderInlineHtml: Boolean = false,
)
