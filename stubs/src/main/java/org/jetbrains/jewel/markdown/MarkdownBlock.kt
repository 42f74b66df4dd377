// Stand-in for Jewel's MarkdownBlock: the block-level tree a Markdown document is parsed into.
package org.jetbrains.jewel.markdown

/** A block of a Markdown document. */
sealed interface MarkdownBlock {
  data class BlockQuote(val children: List<MarkdownBlock>) : MarkdownBlock

  sealed interface CodeBlock : MarkdownBlock {
    val content: String

    data class IndentedCodeBlock(override val content: String) : CodeBlock

    /** A fenced block; [language] is the fence's info string, or null. */
    data class FencedCodeBlock(override val content: String, val language: String?) : CodeBlock
  }

  /** A block produced by a renderer extension. */
  interface CustomBlock : MarkdownBlock

  data class Heading(override val inlineContent: List<InlineMarkdown>, val level: Int) : MarkdownBlock, WithInlineMarkdown

  data class HtmlBlock(val content: String) : MarkdownBlock

  sealed interface ListBlock : MarkdownBlock {
    val children: List<ListItem>
    val isTight: Boolean

    data class OrderedList(
      override val children: List<ListItem>,
      override val isTight: Boolean,
      val startFrom: Int,
      val delimiter: String,
    ) : ListBlock

    data class UnorderedList(override val children: List<ListItem>, override val isTight: Boolean, val marker: String) : ListBlock
  }

  data class ListItem(val children: List<MarkdownBlock>) : MarkdownBlock

  data object ThematicBreak : MarkdownBlock

  data class Paragraph(override val inlineContent: List<InlineMarkdown>) : MarkdownBlock, WithInlineMarkdown
}
