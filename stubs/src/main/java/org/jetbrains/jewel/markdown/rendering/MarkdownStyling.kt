// Stand-in for Jewel's MarkdownStyling: sizes, colours and text styles of each Markdown block kind.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.theme.linkStyle

/** Styling of every Markdown block kind. */
@Immutable
class MarkdownStyling(
  val blockVerticalSpacing: Dp,
  val paragraph: Paragraph,
  val heading: Heading,
  val blockQuote: BlockQuote,
  val code: Code,
  val list: List,
  val thematicBreak: ThematicBreak,
  val htmlBlock: HtmlBlock,
) {
  @Immutable class Paragraph(val inlinesStyling: InlinesStyling)

  @Immutable
  class Heading(val h1: HN, val h2: HN, val h3: HN, val h4: HN, val h5: HN, val h6: HN) {
    /** Styling of one heading level. */
    @Immutable
    class HN(
      val inlinesStyling: InlinesStyling,
      val underlineWidth: Dp,
      val underlineColor: Color,
      val underlineGap: Dp,
      val padding: PaddingValues,
    )

    fun forLevel(level: Int): HN =
      when (level) {
        1 -> h1
        2 -> h2
        3 -> h3
        4 -> h4
        5 -> h5
        else -> h6
      }
  }

  @Immutable class BlockQuote(val padding: PaddingValues, val lineWidth: Dp, val lineColor: Color, val textColor: Color)

  @Immutable
  class Code(val indented: Indented, val fenced: Fenced) {
    @Immutable
    class Indented(
      val editorTextStyle: TextStyle,
      val padding: PaddingValues,
      val shape: Shape,
      val background: Color,
      val borderWidth: Dp,
      val borderColor: Color,
    )

    @Immutable
    class Fenced(
      val editorTextStyle: TextStyle,
      val padding: PaddingValues,
      val shape: Shape,
      val background: Color,
      val borderWidth: Dp,
      val borderColor: Color,
      val infoTextStyle: TextStyle,
    )
  }

  @Immutable
  class List(val ordered: Ordered, val unordered: Unordered) {
    @Immutable
    class Ordered(
      val numberStyle: TextStyle,
      val numberContentGap: Dp,
      val numberMinWidth: Dp,
      val itemVerticalSpacing: Dp,
      val itemVerticalSpacingTight: Dp,
      val padding: PaddingValues,
    )

    @Immutable
    class Unordered(
      val bullet: Char?,
      val bulletStyle: TextStyle,
      val bulletContentGap: Dp,
      val markerMinWidth: Dp,
      val itemVerticalSpacing: Dp,
      val itemVerticalSpacingTight: Dp,
      val padding: PaddingValues,
    )
  }

  @Immutable class ThematicBreak(val padding: PaddingValues, val lineWidth: Dp, val lineColor: Color)

  @Immutable class HtmlBlock(val textStyle: TextStyle, val padding: PaddingValues)

  companion object {
    /** The theme's Markdown styling; [baseTextStyle] sets the paragraph text. */
    @Composable
    fun create(baseTextStyle: TextStyle = JewelTheme.defaultTextStyle): MarkdownStyling {
      val colors = JewelTheme.globalColors
      val linkColor = JewelTheme.linkStyle.colors.content
      val codeFont = JewelTheme.editorTextStyle
      fun inlines(style: TextStyle) =
        InlinesStyling(
          textStyle = style,
          inlineCode = SpanStyle(fontFamily = FontFamily.Monospace, background = colors.borders.normal.copy(alpha = 0.5f)),
          link = SpanStyle(color = linkColor),
          linkDisabled = SpanStyle(color = colors.text.disabled),
          linkHovered = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline),
          emphasis = SpanStyle(fontStyle = FontStyle.Italic),
          strongEmphasis = SpanStyle(fontWeight = FontWeight.Bold),
          inlineHTML = SpanStyle(fontFamily = FontFamily.Monospace),
        )
      fun hn(size: Int, underline: Boolean) =
        Heading.HN(
          inlines(baseTextStyle.copy(fontSize = size.sp, lineHeight = (size + 4).sp, fontWeight = FontWeight.SemiBold)),
          underlineWidth = if (underline) 1.dp else 0.dp,
          underlineColor = colors.borders.normal,
          underlineGap = 4.dp,
          padding = PaddingValues(top = 8.dp, bottom = 4.dp),
        )
      val shape = RoundedCornerShape(4.dp)
      val codeBackground = if (JewelTheme.isDark) Color(0xFF1E1F22) else Color(0xFFF7F8FA)
      return MarkdownStyling(
        blockVerticalSpacing = 8.dp,
        paragraph = Paragraph(inlines(baseTextStyle)),
        heading = Heading(hn(20, true), hn(17, true), hn(15, false), hn(14, false), hn(13, false), hn(13, false)),
        blockQuote = BlockQuote(PaddingValues(start = 12.dp), 2.dp, colors.borders.normal, colors.text.info),
        code =
          Code(
            Code.Indented(codeFont, PaddingValues(8.dp), shape, codeBackground, 1.dp, colors.borders.normal),
            Code.Fenced(codeFont, PaddingValues(8.dp), shape, codeBackground, 1.dp, colors.borders.normal, baseTextStyle.copy(color = colors.text.info)),
          ),
        list =
          List(
            List.Ordered(baseTextStyle, 4.dp, 16.dp, 4.dp, 2.dp, PaddingValues(start = 4.dp)),
            List.Unordered('•', baseTextStyle, 4.dp, 12.dp, 4.dp, 2.dp, PaddingValues(start = 4.dp)),
          ),
        thematicBreak = ThematicBreak(PaddingValues(vertical = 8.dp), 1.dp, colors.borders.normal),
        htmlBlock = HtmlBlock(codeFont, PaddingValues(8.dp)),
      )
    }
  }
}
