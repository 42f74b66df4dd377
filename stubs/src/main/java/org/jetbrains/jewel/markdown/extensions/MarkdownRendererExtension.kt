// Stand-in for Jewel's Markdown renderer extension: renders custom blocks the core renderer does not know.
package org.jetbrains.jewel.markdown.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.InlineMarkdownRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownBlockRenderer

/** Adds rendering of [MarkdownBlock.CustomBlock]s. */
interface MarkdownRendererExtension {
  /** True when this extension renders [block]. */
  fun canRender(block: MarkdownBlock.CustomBlock): Boolean

  @Composable
  fun RenderCustomBlock(
    block: MarkdownBlock.CustomBlock,
    blockRenderer: MarkdownBlockRenderer,
    inlineRenderer: InlineMarkdownRenderer,
    enabled: Boolean,
    modifier: Modifier,
    onUrlClick: (String) -> Unit,
  )
}
