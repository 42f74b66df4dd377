package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.markdown.MarkdownBlock

@OptIn(org.jetbrains.jewel.foundation.ExperimentalJewelApi::class)
internal class OverviewInlineBlockRenderer(
    private val onToggleComment: (String) -> Unit = {},
    // Index of the block being rendered; used in the comment button's test tag
    private val currentBlockIndex: Int = 0
) : ChangeReviewMarkdownBlockRenderer() {

    @Composable
    override fun RenderParagraph(
        block: MarkdownBlock.Paragraph,
        styling: org.jetbrains.jewel.markdown.rendering.MarkdownStyling.Paragraph,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
        onTextLayout: (androidx.compose.ui.text.TextLayoutResult) -> Unit,
        modifier: Modifier,
        overflow: androidx.compose.ui.text.style.TextOverflow,
        softWrap: Boolean,
        maxLines: Int
    ) {
        // Inside a custom block the paragraph renders plainly, with no wrapping Box and no chip.
        if (LocalIsInCustomBlock.current) {
            super.RenderParagraph(
                block,
                styling,
                enabled,
                onUrlClick,
                onTextLayout,
                modifier,
                overflow,
                softWrap,
                maxLines
            )
            return
        }

        val (targetIdToUse, shouldShowChip) = resolveCommentTargetAndVisibility()

        // The Box lets the button overlay the paragraph. Because propagateMinConstraints is false,
        // the paragraph is not stretched to the Box's minimum size.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            super.RenderParagraph(
                block = block,
                styling = styling,
                enabled = enabled,
                onUrlClick = onUrlClick,
                onTextLayout = onTextLayout,
                modifier = modifier,
                overflow = overflow,
                softWrap = softWrap,
                maxLines = maxLines
            )

            if (shouldShowChip) {
                FloatingAddCommentButton(
                    onClick = { onToggleComment(targetIdToUse) },
                    testTag = "AddBlockCommentButton_$currentBlockIndex"
                )
            }
        }
    }

    @Composable
    private fun RenderListItemContent(
        item: MarkdownBlock.ListItem,
        enabled: Boolean,
        onUrlClick: (String) -> Unit
    ) {
        // The last non-list child that can host a chip is the one allowed to show it
        val chipChildIndex = item.children.indexOfLast { 
            // indexOfLast returns -1 when no child qualifies, so no index matches and no chip is
            // shown for this item.
            it !is MarkdownBlock.ListBlock && canHostCommentChip(it) 
        }
        var uListIndex = 0
        var oListIndex = 0

        item.children.forEachIndexed { index, child ->
            when (child) {
                is MarkdownBlock.ListBlock.UnorderedList -> {
                    // Unordered and ordered sublists are counted separately: the first unordered
                    // sublist is tagged "u", the second "u1", the third "u2".
                    val subTag = if (uListIndex == 0) "u" else "u$uListIndex"
                    uListIndex++
                    CompositionLocalProvider(
                        LocalCurrentSublistTag provides subTag,
                        LocalCanShowListItemCommentChip provides true
                    ) {
                        // Nested lists always re-enable the chip so their own items can show one,
                        // whatever this item decided.
                        RenderBlock(child, enabled, onUrlClick, Modifier)
                    }
                }
                is MarkdownBlock.ListBlock.OrderedList -> {
                    val subTag = if (oListIndex == 0) "o" else "o$oListIndex"
                    oListIndex++
                    CompositionLocalProvider(
                        LocalCurrentSublistTag provides subTag,
                        LocalCanShowListItemCommentChip provides true
                    ) {
                        RenderBlock(child, enabled, onUrlClick, Modifier)
                    }
                }
                else -> {
                    // Only the chosen child inherits permission from the enclosing list, and every
                    // other child gets false, so a list item shows at most one chip.
                    val isTarget = LocalCanShowListItemCommentChip.current && index == chipChildIndex
                    CompositionLocalProvider(LocalCanShowListItemCommentChip provides isTarget) {
                        RenderBlock(child, enabled, onUrlClick, Modifier)
                    }
                }
            }
        }
    }

}
