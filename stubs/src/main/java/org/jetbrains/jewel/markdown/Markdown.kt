// Stand-in for Jewel's Markdown composable: parses (or takes parsed) Markdown and draws it with a block renderer.
package org.jetbrains.jewel.markdown

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import org.jetbrains.jewel.markdown.processing.MarkdownProcessor
import org.jetbrains.jewel.markdown.rendering.DefaultMarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/** Parses [markdown] with [processor] and draws it. */
@Composable
fun Markdown(
  markdown: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  selectable: Boolean = false,
  onUrlClick: (String) -> Unit = {},
  markdownStyling: MarkdownStyling = MarkdownStyling.create(),
  processor: MarkdownProcessor = LocalMarkdownProcessor.current,
  blockRenderer: MarkdownBlockRenderer = remember(markdownStyling) { DefaultMarkdownBlockRenderer(markdownStyling) },
) {
  val blocks = remember(markdown, processor) { processor.processMarkdownDocument(markdown) }
  Markdown(blocks, markdown, modifier, enabled, selectable, onUrlClick, markdownStyling, blockRenderer)
}

/** Draws already parsed [markdownBlocks]; [markdown] is their source text. */
@Composable
fun Markdown(
  markdownBlocks: List<MarkdownBlock>,
  markdown: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  selectable: Boolean = false,
  onUrlClick: (String) -> Unit = {},
  markdownStyling: MarkdownStyling = MarkdownStyling.create(),
  blockRenderer: MarkdownBlockRenderer = remember(markdownStyling) { DefaultMarkdownBlockRenderer(markdownStyling) },
) {
  if (selectable) {
    SelectionContainer(modifier) { blockRenderer.render(markdownBlocks, enabled, onUrlClick, Modifier) }
  } else {
    blockRenderer.render(markdownBlocks, enabled, onUrlClick, modifier)
  }
}

/** Draws parsed [blocks] of [source]; [enableTextSelection] makes the text selectable. */
@Composable
fun Markdown(
  blocks: List<MarkdownBlock>,
  source: String,
  modifier: Modifier = Modifier,
  enableTextSelection: Boolean,
  onUrlClick: (String) -> Unit = {},
  blockRenderer: MarkdownBlockRenderer,
) {
  Markdown(blocks, source, modifier, true, enableTextSelection, onUrlClick, blockRenderer.rootStyling, blockRenderer)
}
