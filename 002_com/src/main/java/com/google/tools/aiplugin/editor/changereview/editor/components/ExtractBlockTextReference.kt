package com.google.tools.aiplugin.editor.changereview.editor.components

import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.WithInlineMarkdown

/** Function reference to [extractBlockText]. */
internal object ExtractBlockTextReference : (MarkdownBlock) -> String by ::extractBlockText

/**
 * The plain text of [block]: inline markup dropped, code kept as written, and the blocks of quotes,
 * lists and list items one per line.
 */
internal fun extractBlockText(block: MarkdownBlock): String =
  when (block) {
    is WithInlineMarkdown -> block.inlineContent.joinToString("") { it.plainText() }
    is MarkdownBlock.CodeBlock -> block.content
    is MarkdownBlock.BlockQuote -> block.children.joinToString("\n") { extractBlockText(it) }
    is MarkdownBlock.ListBlock -> block.children.joinToString("\n") { extractBlockText(it) }
    is MarkdownBlock.ListItem -> block.children.joinToString("\n") { extractBlockText(it) }
    is MarkdownBlock.HtmlBlock -> block.content
    else -> ""
  }

private fun InlineMarkdown.plainText(): String =
  when (this) {
    is InlineMarkdown.Text -> content
    is InlineMarkdown.Code -> content
    is WithInlineMarkdown -> inlineContent.joinToString("") { it.plainText() }
    else -> ""
  }
