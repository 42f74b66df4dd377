// Stand-in for Jewel's DefaultMarkdownBlockRenderer: draws Markdown blocks with foundation layouts and Jewel text.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Text

/** Draws each block kind; subclasses override single kinds. */
open class DefaultMarkdownBlockRenderer(
  override val rootStyling: MarkdownStyling,
  override val rendererExtensions: List<MarkdownRendererExtension> = emptyList(),
  override val inlineRenderer: InlineMarkdownRenderer = DefaultInlineMarkdownRenderer(rendererExtensions),
) : MarkdownBlockRenderer {

  @Composable
  override fun render(blocks: List<MarkdownBlock>, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(rootStyling.blockVerticalSpacing)) {
      for (block in blocks) RenderBlock(block, enabled, onUrlClick, Modifier)
    }
  }

  @Composable
  override fun RenderBlock(block: MarkdownBlock, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    when (block) {
      is MarkdownBlock.Paragraph ->
        RenderParagraph(block, rootStyling.paragraph, enabled, onUrlClick, {}, modifier, TextOverflow.Clip, true, Int.MAX_VALUE)
      is MarkdownBlock.Heading -> RenderHeading(block, rootStyling.heading.forLevel(block.level), enabled, onUrlClick, modifier)
      is MarkdownBlock.BlockQuote -> RenderBlockQuote(block, rootStyling.blockQuote, enabled, onUrlClick, modifier)
      is MarkdownBlock.ListBlock -> RenderList(block, rootStyling.list, enabled, onUrlClick, modifier)
      is MarkdownBlock.ListItem -> RenderListItem(block, enabled, onUrlClick, modifier)
      is MarkdownBlock.CodeBlock -> RenderCodeBlock(block, rootStyling.code, enabled, modifier)
      is MarkdownBlock.ThematicBreak -> RenderThematicBreak(rootStyling.thematicBreak, enabled, modifier)
      is MarkdownBlock.HtmlBlock -> RenderHtmlBlock(block, rootStyling.htmlBlock, enabled, modifier)
      is MarkdownBlock.CustomBlock ->
        rendererExtensions.firstOrNull { it.canRender(block) }
          ?.RenderCustomBlock(block, this, inlineRenderer, enabled, modifier, onUrlClick)
    }
  }

  @Composable
  override fun RenderParagraph(
    block: MarkdownBlock.Paragraph,
    styling: MarkdownStyling.Paragraph,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit,
    modifier: Modifier,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
  ) {
    val text =
      remember(block.inlineContent, styling, enabled) {
        inlineRenderer.renderAsAnnotatedString(block.inlineContent, styling.inlinesStyling, enabled, onUrlClick)
      }
    Text(text, modifier, overflow = overflow, softWrap = softWrap, maxLines = maxLines, onTextLayout = onTextLayout,
      style = styling.inlinesStyling.textStyle)
  }

  @Composable
  override fun RenderHeading(block: MarkdownBlock.Heading, styling: MarkdownStyling.Heading.HN, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    val text =
      remember(block.inlineContent, styling, enabled) {
        inlineRenderer.renderAsAnnotatedString(block.inlineContent, styling.inlinesStyling, enabled, onUrlClick)
      }
    Column(modifier.padding(styling.padding)) {
      Text(text, style = styling.inlinesStyling.textStyle)
      if (styling.underlineWidth.value > 0f) {
        Spacer(Modifier.height(styling.underlineGap))
        Divider(Orientation.Horizontal, Modifier.fillMaxWidth(), color = styling.underlineColor, thickness = styling.underlineWidth)
      }
    }
  }

  @Composable
  override fun RenderBlockQuote(block: MarkdownBlock.BlockQuote, styling: MarkdownStyling.BlockQuote, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    Column(
      modifier
        .drawBehind { drawLine(styling.lineColor, Offset(0f, 0f), Offset(0f, size.height), styling.lineWidth.toPx()) }
        .padding(styling.padding),
      verticalArrangement = Arrangement.spacedBy(rootStyling.blockVerticalSpacing),
    ) {
      for (child in block.children) RenderBlock(child, enabled, onUrlClick, Modifier)
    }
  }

  @Composable
  override fun RenderList(block: MarkdownBlock.ListBlock, styling: MarkdownStyling.List, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    when (block) {
      is MarkdownBlock.ListBlock.OrderedList -> RenderOrderedList(block, styling.ordered, enabled, onUrlClick, modifier)
      is MarkdownBlock.ListBlock.UnorderedList -> RenderUnorderedList(block, styling.unordered, enabled, onUrlClick, modifier)
    }
  }

  @Composable
  override fun RenderOrderedList(block: MarkdownBlock.ListBlock.OrderedList, styling: MarkdownStyling.List.Ordered, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    val spacing = if (block.isTight) styling.itemVerticalSpacingTight else styling.itemVerticalSpacing
    Column(modifier.padding(styling.padding), verticalArrangement = Arrangement.spacedBy(spacing)) {
      block.children.forEachIndexed { index, item ->
        Row {
          Text("${block.startFrom + index}${block.delimiter}", Modifier.widthIn(min = styling.numberMinWidth), style = styling.numberStyle)
          Spacer(Modifier.width(styling.numberContentGap))
          RenderListItem(item, enabled, onUrlClick, Modifier)
        }
      }
    }
  }

  @Composable
  override fun RenderUnorderedList(block: MarkdownBlock.ListBlock.UnorderedList, styling: MarkdownStyling.List.Unordered, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    val spacing = if (block.isTight) styling.itemVerticalSpacingTight else styling.itemVerticalSpacing
    Column(modifier.padding(styling.padding), verticalArrangement = Arrangement.spacedBy(spacing)) {
      for (item in block.children) {
        Row {
          Text(styling.bullet?.toString().orEmpty(), Modifier.widthIn(min = styling.markerMinWidth), style = styling.bulletStyle)
          Spacer(Modifier.width(styling.bulletContentGap))
          RenderListItem(item, enabled, onUrlClick, Modifier)
        }
      }
    }
  }

  @Composable
  override fun RenderListItem(block: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(rootStyling.list.unordered.itemVerticalSpacingTight)) {
      for (child in block.children) RenderBlock(child, enabled, onUrlClick, Modifier)
    }
  }

  @Composable
  override fun RenderCodeBlock(block: MarkdownBlock.CodeBlock, styling: MarkdownStyling.Code, enabled: Boolean, modifier: Modifier) {
    when (block) {
      is MarkdownBlock.CodeBlock.FencedCodeBlock -> RenderFencedCodeBlock(block, styling.fenced, enabled, modifier)
      is MarkdownBlock.CodeBlock.IndentedCodeBlock -> RenderIndentedCodeBlock(block, styling.indented, enabled, modifier)
    }
  }

  @Composable
  override fun RenderIndentedCodeBlock(block: MarkdownBlock.CodeBlock.IndentedCodeBlock, styling: MarkdownStyling.Code.Indented, enabled: Boolean, modifier: Modifier) {
    CodeBox(block.content, styling.editorTextStyle, styling.padding, styling.shape, styling.background, styling.borderWidth, styling.borderColor, modifier)
  }

  /**
   * The fence's language is ignored and the code is drawn as plain monospaced text. Jewel's
   * renderer highlights fenced code with the composition's code highlighter and can show the info
   * string where the fenced styling's info position says.
   */
  @Composable
  override fun RenderFencedCodeBlock(block: MarkdownBlock.CodeBlock.FencedCodeBlock, styling: MarkdownStyling.Code.Fenced, enabled: Boolean, modifier: Modifier) {
    CodeBox(block.content, styling.editorTextStyle, styling.padding, styling.shape, styling.background, styling.borderWidth, styling.borderColor, modifier)
  }

  @Composable
  private fun CodeBox(
    content: String,
    textStyle: androidx.compose.ui.text.TextStyle,
    padding: androidx.compose.foundation.layout.PaddingValues,
    shape: androidx.compose.ui.graphics.Shape,
    background: androidx.compose.ui.graphics.Color,
    borderWidth: androidx.compose.ui.unit.Dp,
    borderColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier,
  ) {
    Box(modifier.fillMaxWidth().background(background, shape).border(borderWidth, borderColor, shape).horizontalScroll(rememberScrollState()).padding(padding)) {
      Text(content, style = textStyle, softWrap = false)
    }
  }

  @Composable
  override fun RenderThematicBreak(styling: MarkdownStyling.ThematicBreak, enabled: Boolean, modifier: Modifier) {
    Box(modifier.padding(styling.padding)) {
      Divider(Orientation.Horizontal, Modifier.fillMaxWidth(), color = styling.lineColor, thickness = styling.lineWidth)
    }
  }

  @Composable
  override fun RenderHtmlBlock(block: MarkdownBlock.HtmlBlock, styling: MarkdownStyling.HtmlBlock, enabled: Boolean, modifier: Modifier) {
    Text(block.content, modifier.padding(styling.padding), style = styling.textStyle)
  }

  override fun createCopy(
    rootStyling: MarkdownStyling?,
    rendererExtensions: List<MarkdownRendererExtension>?,
    inlineRenderer: InlineMarkdownRenderer?,
  ): MarkdownBlockRenderer =
    DefaultMarkdownBlockRenderer(
      rootStyling ?: this.rootStyling,
      rendererExtensions ?: this.rendererExtensions,
      inlineRenderer ?: this.inlineRenderer,
    )
}
