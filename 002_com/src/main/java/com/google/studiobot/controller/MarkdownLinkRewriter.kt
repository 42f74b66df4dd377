package com.google.studiobot.controller

import com.android.studio.ml.bot.ui.compose.KnownIcon
import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.WithInlineMarkdown

/** Parsed markdown [blocks] with the icon to draw before each link, keyed by link destination. */
data class ProcessedMarkdown(
  val blocks: List<MarkdownBlock>,
  val iconsByDestination: Map<String, KnownIcon> = emptyMap(),
)

/**
 * Finds the icon for each link of a markdown document: [destinationPrefixIconResolver] is asked
 * first with the whole destination (a URL scheme or known host), then [fileIconResolver] with the
 * file name of a destination that names a file. Links neither resolves get no icon.
 */
class MarkdownLinkRewriter(
  val fileIconResolver: (String) -> KnownIcon? = { null },
  val destinationPrefixIconResolver: (String) -> KnownIcon? = { null },
) {
  fun rewrite(blocks: List<MarkdownBlock>): ProcessedMarkdown = rewrite(ProcessedMarkdown(blocks))

  /** Adds icons for the links of [markdown]'s blocks; icons it already holds are kept. */
  fun rewrite(markdown: ProcessedMarkdown): ProcessedMarkdown {
    val icons = LinkedHashMap<String, KnownIcon>()
    markdown.blocks.forEach { block -> block.linkDestinations().forEach { destination ->
      if (destination !in icons) iconFor(destination)?.let { icons[destination] = it }
    } }
    return markdown.copy(iconsByDestination = icons + markdown.iconsByDestination)
  }

  private fun iconFor(destination: String): KnownIcon? {
    destinationPrefixIconResolver(destination)?.let { return it }
    if (destination.startsWith("http://") || destination.startsWith("https://")) return null
    // A file link may carry a ":line" suffix or a "#fragment".
    val fileName = destination.substringBefore('#').substringAfterLast('/').substringBefore(':')
    return fileName.takeIf { it.isNotBlank() }?.let(fileIconResolver)
  }
}

private fun MarkdownBlock.linkDestinations(): Sequence<String> =
  when (this) {
    is WithInlineMarkdown -> inlineContent.asSequence().flatMap { it.linkDestinations() }
    is MarkdownBlock.BlockQuote -> children.asSequence().flatMap { it.linkDestinations() }
    is MarkdownBlock.ListBlock -> children.asSequence().flatMap { it.linkDestinations() }
    is MarkdownBlock.ListItem -> children.asSequence().flatMap { it.linkDestinations() }
    else -> emptySequence()
  }

private fun InlineMarkdown.linkDestinations(): Sequence<String> =
  when (this) {
    is InlineMarkdown.Link -> sequenceOf(destination) + inlineContent.asSequence().flatMap { it.linkDestinations() }
    is WithInlineMarkdown -> inlineContent.asSequence().flatMap { it.linkDestinations() }
    else -> emptySequence()
  }
