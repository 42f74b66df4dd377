package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

class OverviewInlineBlockRenderer(
  private val currentBlockIndex: Int,
) : ChangeReviewMarkdownBlockRenderer() {

  // Draws the indented code block and overlays a floating button for commenting on it.
  @Composable
  override fun RenderIndentedCodeBlock(
    block: MarkdownBlock.CodeBlock.IndentedCodeBlock,
    styling: MarkdownStyling.Code.Indented,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    androidx.compose.foundation.layout.Box(modifier.fillMaxWidth()) {
      // The caller's modifier is already applied to the Box, so the block gets a fresh one to
      // avoid applying it twice.
      super.RenderIndentedCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      // Declared after the block so the Box stacks the button on top; the index keeps each test
      // tag distinct.
      FloatingCodeBlockCommentButton(
        testTag = "AddIndentedCodeBlockCommentButton_$currentBlockIndex",
      )
    }
  }
}
