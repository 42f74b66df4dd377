// Stand-in for Jewel's InlineMarkdown: the inline nodes of a paragraph or heading.
package org.jetbrains.jewel.markdown

/** An inline node of Markdown text. */
sealed interface InlineMarkdown {
  data class Code(val content: String) : InlineMarkdown

  data class Emphasis(val delimiter: String, override val inlineContent: List<InlineMarkdown>) : InlineMarkdown, WithInlineMarkdown

  data object HardLineBreak : InlineMarkdown

  data class HtmlInline(val content: String) : InlineMarkdown

  data class Image(val source: String, val alt: String, val title: String?, override val inlineContent: List<InlineMarkdown>) :
    InlineMarkdown, WithInlineMarkdown

  data class Link(val destination: String, val title: String?, override val inlineContent: List<InlineMarkdown>) :
    InlineMarkdown, WithInlineMarkdown

  data object SoftLineBreak : InlineMarkdown

  data class StrongEmphasis(val delimiter: String, override val inlineContent: List<InlineMarkdown>) :
    InlineMarkdown, WithInlineMarkdown

  data class Text(val content: String) : InlineMarkdown
}
