package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.android.studio.ml.bot.ui.compose.KnownIcon
import com.android.tools.adtui.compose.getDefaultMarkdownRenderExtensions

import org.jetbrains.jewel.foundation.ExperimentalJewelApi
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension
import org.jetbrains.jewel.markdown.rendering.InlineMarkdownRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

@OptIn(ExperimentalJewelApi::class)
internal class OverviewInlineBlockRenderer(
  styling: MarkdownStyling,
  private val isHoveredOrEditing: Boolean,
  private val onToggleComment: (blockId: String) -> Unit,
  private val currentBlockId: String,
  private val currentBlockIndex: Int,
  iconsByDestination: Map<String, KnownIcon> = emptyMap(),
  private val activeEditingBlockId: String? = null,
  onUrlClick: ((String) -> Unit)? = null,
  private val renderItemComments:
    (@Composable (itemId: String) -> Unit)? =
    null,
  rendererExtensions: List<MarkdownRendererExtension> =
    getDefaultMarkdownRenderExtensions(styling),
  inlineRenderer: InlineMarkdownRenderer = ChangeReviewInlineMarkdownRenderer(rendererExtensions),
) :
  ChangeReviewMarkdownBlockRenderer(
    rootStyling = styling,
    iconsByDestination = iconsByDestination,
    onUrlClick = onUrlClick,
    rendererExtensions = rendererExtensions,
    inlineRenderer = inlineRenderer,
  ) {

  override fun createCopy(
    rootStyling: MarkdownStyling?,
    rendererExtensions: List<MarkdownRendererExtension>?,
    inlineRenderer: InlineMarkdownRenderer?,
  ): MarkdownBlockRenderer {
    // Carries over every per-block setting, and sets openUiKeyByBlock after construction because
    // the constructor has no parameter for it. Without that, the copy would not have it.
    return OverviewInlineBlockRenderer(
        styling = rootStyling ?: this.rootStyling,
        isHoveredOrEditing = isHoveredOrEditing,
        onToggleComment = onToggleComment,
        currentBlockId = currentBlockId,
        currentBlockIndex = currentBlockIndex,
        iconsByDestination = iconsByDestination,
        activeEditingBlockId = activeEditingBlockId,
        onUrlClick = onUrlClick,
        renderItemComments = renderItemComments,
        rendererExtensions = rendererExtensions ?: this.rendererExtensions,
        inlineRenderer =
          resolveCopyInlineRenderer(
            requestedRendererExtensions = rendererExtensions,
            requestedInlineRenderer = inlineRenderer,
          ),
      )
      .also { it.openUiKeyByBlock = openUiKeyByBlock }
  }

  // Helper to compute target ID and chip visibility.
  @Composable
  private fun resolveCommentTargetAndVisibility(): Pair<String, Boolean> {
    val isInCustomBlock = LocalIsInCustomBlock.current
    val isInList = LocalIsInList.current
    val canShowInListItem = LocalCanShowListItemCommentChip.current
    val currentHoveredItemId = LocalCurrentHoveredItemId.current
    // A hovered list item takes priority over the whole block, so the chip and the editing check
    // both use the item's id when there is one.
    val targetIdToUse = currentHoveredItemId ?: currentBlockId
    val isAlreadyEditing = targetIdToUse == activeEditingBlockId

    val shouldShowChip =
      when {
        // Inside a custom block, no chip is ever shown here, so only the outermost custom block
        // gets one.
        isInCustomBlock -> false
        // In a list, hovering the block is not enough. An item must be hovered, the list must
        // allow item chips, and that item must not already be open for editing.
        isInList -> canShowInListItem && currentHoveredItemId != null && !isAlreadyEditing
        else -> isHoveredOrEditing && !isAlreadyEditing
      }
    return targetIdToUse to shouldShowChip
  }

  private fun MarkdownBlock.canHostCommentChip(): Boolean =
    when (this) {
      is MarkdownBlock.Paragraph,
      is MarkdownBlock.CodeBlock,
      is MarkdownBlock.CustomBlock -> true
      is MarkdownBlock.BlockQuote -> children.any { it.canHostCommentChip() }
      else -> false
    }

  @Composable
  override fun RenderBlock(
    block: MarkdownBlock,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    modifier: Modifier,
  ) {
    // When a custom block is rendered at a top level, we add a floating comment chip to it.
    if (block is MarkdownBlock.CustomBlock && !LocalIsInCustomBlock.current) {
      // Nested custom blocks suppress their own floating chip. Only the outermost block in this
      // subtree hosts the overlay.
      val (targetIdToUse, shouldShowChip) = resolveCommentTargetAndVisibility()
      // The caller's modifier goes on this Box only, so the inner render gets a fresh Modifier and
      // the modifier is not applied twice.
      Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Marking the subtree as inside a custom block sends nested custom blocks to the plain
        // branch, and their chip is suppressed.
        CompositionLocalProvider(LocalIsInCustomBlock provides true) {
          super.RenderBlock(block, enabled, onUrlClick, Modifier.fillMaxWidth())
        }
        // Box draws later children on top, so the chip placed after the content floats over its
        // top-left corner.
        if (shouldShowChip) {
          FloatingAddCommentButton(
            onClick = { onToggleComment(targetIdToUse) },
            contentDescription = "AddBlockCommentButton_$currentBlockIndex",
            modifier = Modifier.padding(6.dp),
          )
        }
      }
    } else {
      super.RenderBlock(
        block = block,
        enabled = enabled,
        onUrlClick = onUrlClick,
        modifier = modifier,
      )
    }
  }

}
