// Stand-in for Jewel's WithInlineMarkdown: a node that holds inline Markdown children.
package org.jetbrains.jewel.markdown

/** A node whose content is inline Markdown. */
interface WithInlineMarkdown {
  val inlineContent: List<InlineMarkdown>
}
