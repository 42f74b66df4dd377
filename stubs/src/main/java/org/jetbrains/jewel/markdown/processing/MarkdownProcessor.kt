// Stand-in for Jewel's MarkdownProcessor: parses CommonMark (through the commonmark library) into MarkdownBlocks.
package org.jetbrains.jewel.markdown.processing

import org.commonmark.node.Node
import org.commonmark.parser.Parser
import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.commonmark.node.BlockQuote as CmBlockQuote
import org.commonmark.node.BulletList as CmBulletList
import org.commonmark.node.Code as CmCode
import org.commonmark.node.Emphasis as CmEmphasis
import org.commonmark.node.FencedCodeBlock as CmFencedCodeBlock
import org.commonmark.node.HardLineBreak as CmHardLineBreak
import org.commonmark.node.Heading as CmHeading
import org.commonmark.node.HtmlBlock as CmHtmlBlock
import org.commonmark.node.HtmlInline as CmHtmlInline
import org.commonmark.node.Image as CmImage
import org.commonmark.node.IndentedCodeBlock as CmIndentedCodeBlock
import org.commonmark.node.Link as CmLink
import org.commonmark.node.ListItem as CmListItem
import org.commonmark.node.OrderedList as CmOrderedList
import org.commonmark.node.Paragraph as CmParagraph
import org.commonmark.node.SoftLineBreak as CmSoftLineBreak
import org.commonmark.node.StrongEmphasis as CmStrongEmphasis
import org.commonmark.node.Text as CmText
import org.commonmark.node.ThematicBreak as CmThematicBreak

/** Parses Markdown text into the block tree the renderers draw. */
open class MarkdownProcessor(private val parser: Parser = Parser.builder().build()) {

  /** Parses [rawMarkdown] into its top-level blocks. */
  fun processMarkdownDocument(rawMarkdown: String): List<MarkdownBlock> =
    parser.parse(rawMarkdown).children().mapNotNull { toBlock(it) }

  private fun Node.children(): List<Node> = generateSequence(firstChild) { it.next }.toList()

  /**
   * Any node not listed gives null and is dropped. This stub takes no processor extensions, so
   * parsing never yields a CustomBlock; Jewel's processor passes nodes it does not handle to its
   * processor extensions, which can turn them into custom blocks.
   */
  private fun toBlock(node: Node): MarkdownBlock? =
    when (node) {
      is CmParagraph -> MarkdownBlock.Paragraph(inlines(node))
      is CmHeading -> MarkdownBlock.Heading(inlines(node), node.level)
      is CmBlockQuote -> MarkdownBlock.BlockQuote(node.children().mapNotNull { toBlock(it) })
      is CmFencedCodeBlock -> MarkdownBlock.CodeBlock.FencedCodeBlock(node.literal.removeSuffix("\n"), node.info?.takeIf { it.isNotBlank() })
      is CmIndentedCodeBlock -> MarkdownBlock.CodeBlock.IndentedCodeBlock(node.literal.removeSuffix("\n"))
      is CmBulletList -> MarkdownBlock.ListBlock.UnorderedList(items(node), node.isTight, node.marker ?: "-")
      is CmOrderedList ->
        MarkdownBlock.ListBlock.OrderedList(items(node), node.isTight, node.markerStartNumber ?: 1, node.markerDelimiter ?: ".")
      is CmThematicBreak -> MarkdownBlock.ThematicBreak
      is CmHtmlBlock -> MarkdownBlock.HtmlBlock(node.literal)
      else -> null
    }

  private fun items(list: Node): List<MarkdownBlock.ListItem> =
    list.children().filterIsInstance<CmListItem>().map { item -> MarkdownBlock.ListItem(item.children().mapNotNull { toBlock(it) }) }

  private fun inlines(parent: Node): List<InlineMarkdown> = parent.children().mapNotNull { toInline(it) }

  private fun toInline(node: Node): InlineMarkdown? =
    when (node) {
      is CmText -> InlineMarkdown.Text(node.literal)
      is CmCode -> InlineMarkdown.Code(node.literal)
      is CmEmphasis -> InlineMarkdown.Emphasis(node.openingDelimiter ?: "*", inlines(node))
      is CmStrongEmphasis -> InlineMarkdown.StrongEmphasis(node.openingDelimiter ?: "**", inlines(node))
      is CmLink -> InlineMarkdown.Link(node.destination, node.title, inlines(node))
      is CmImage -> {
        val content = inlines(node)
        InlineMarkdown.Image(node.destination, content.joinToString("") { plainText(it) }, node.title, content)
      }
      is CmHardLineBreak -> InlineMarkdown.HardLineBreak
      is CmSoftLineBreak -> InlineMarkdown.SoftLineBreak
      is CmHtmlInline -> InlineMarkdown.HtmlInline(node.literal)
      else -> null
    }

  private fun plainText(node: InlineMarkdown): String =
    when (node) {
      is InlineMarkdown.Text -> node.content
      is InlineMarkdown.Code -> node.content
      is org.jetbrains.jewel.markdown.WithInlineMarkdown -> node.inlineContent.joinToString("") { plainText(it) }
      else -> ""
    }
}
