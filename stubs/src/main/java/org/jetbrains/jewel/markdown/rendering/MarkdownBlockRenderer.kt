// Stand-in for Jewel's MarkdownBlockRenderer: draws each kind of Markdown block.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension

/** Draws Markdown blocks; each block kind has its own overridable entry. */
interface MarkdownBlockRenderer {
  val rootStyling: MarkdownStyling
  val rendererExtensions: List<MarkdownRendererExtension>
  val inlineRenderer: InlineMarkdownRenderer

  @Composable fun render(blocks: List<MarkdownBlock>, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable fun RenderBlock(block: MarkdownBlock, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable
  fun RenderParagraph(
    block: MarkdownBlock.Paragraph,
    styling: MarkdownStyling.Paragraph,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit,
    modifier: Modifier,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
  )

  @Composable
  fun RenderHeading(block: MarkdownBlock.Heading, styling: MarkdownStyling.Heading.HN, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable
  fun RenderBlockQuote(block: MarkdownBlock.BlockQuote, styling: MarkdownStyling.BlockQuote, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable
  fun RenderList(block: MarkdownBlock.ListBlock, styling: MarkdownStyling.List, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable
  fun RenderOrderedList(block: MarkdownBlock.ListBlock.OrderedList, styling: MarkdownStyling.List.Ordered, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable
  fun RenderUnorderedList(block: MarkdownBlock.ListBlock.UnorderedList, styling: MarkdownStyling.List.Unordered, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable fun RenderListItem(block: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier)

  @Composable fun RenderCodeBlock(block: MarkdownBlock.CodeBlock, styling: MarkdownStyling.Code, enabled: Boolean, modifier: Modifier)

  @Composable
  fun RenderIndentedCodeBlock(block: MarkdownBlock.CodeBlock.IndentedCodeBlock, styling: MarkdownStyling.Code.Indented, enabled: Boolean, modifier: Modifier)

  @Composable
  fun RenderFencedCodeBlock(block: MarkdownBlock.CodeBlock.FencedCodeBlock, styling: MarkdownStyling.Code.Fenced, enabled: Boolean, modifier: Modifier)

  @Composable fun RenderThematicBreak(styling: MarkdownStyling.ThematicBreak, enabled: Boolean, modifier: Modifier)

  @Composable fun RenderHtmlBlock(block: MarkdownBlock.HtmlBlock, styling: MarkdownStyling.HtmlBlock, enabled: Boolean, modifier: Modifier)

  /** A renderer like this one with the given parts replaced (null keeps this one's). */
  fun createCopy(
    rootStyling: MarkdownStyling? = null,
    rendererExtensions: List<MarkdownRendererExtension>? = null,
    inlineRenderer: InlineMarkdownRenderer? = null,
  ): MarkdownBlockRenderer
}
