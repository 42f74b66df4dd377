package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.components.markdown.hasMermaidRenderer
import com.google.studiobot.ui.components.markdown.isMermaidLanguage
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

// Renders code blocks and fenced code blocks, placing a floating comment button over each one.
internal class OverviewInlineBlockRenderer(
  private val onToggleComment: (String) -> Unit,
  private val currentBlockIndex: Int,
) : ChangeReviewMarkdownBlockRenderer() {

  @Composable
  private fun BoxScope.FloatingCodeBlockCommentButton(
    testTag: String,
    placeAtStart: Boolean = false,
  ) {
    // Nothing is composed when the chip is hidden. A click toggles the resolved target id.
    val (targetIdToUse, shouldShowChip) = resolveCommentTargetAndVisibility()
    if (shouldShowChip) {
      FloatingAddCommentButton(
        this,
        { onToggleComment(targetIdToUse) },
        testTag,
        Modifier.padding(6.dp),
        placeAtStart,
      )
    }
  }

  @Composable
  override fun RenderCodeBlock(
    block: MarkdownBlock.CodeBlock,
    styling: MarkdownStyling.Code,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
      // Composed first so the button overlays it. The caller's modifier stays on the Box rather
      // than being applied twice.
      super.RenderCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      // The block index keeps each button's test tag distinct.
      FloatingCodeBlockCommentButton(
        testTag = "AddCodeBlockCommentButton_$currentBlockIndex",
      )
    }
  }

  @Composable
  override fun RenderFencedCodeBlock(
    block: MarkdownBlock.CodeBlock.FencedCodeBlock,
    styling: MarkdownStyling.Code.Fenced,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    // Rendered Mermaid diagrams get the button at the start edge.
    val isRenderedMermaid = isMermaidLanguage(block.language) && hasMermaidRenderer()

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
      // The caller's modifier is already applied to the Box, so the block itself only fills the
      // width. It is composed before the button so the button draws on top of it.
      super.RenderFencedCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      FloatingCodeBlockCommentButton(
        testTag = "AddFencedCodeBlockCommentButton_$currentBlockIndex",
        placeAtStart = isRenderedMermaid,
      )
    }
  }
}
