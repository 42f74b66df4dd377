/*
 * Renders a markdown ordered list so that each item can be highlighted as a comment target and
 * followed by its own comments. For each item it builds a number label, derives an id with
 * getFingerprint and wraps the number and content in CommentTargetHighlight. The highlight is
 * active when LocalActiveCommentTargetId equals that id. Item content goes back through the
 * parent's RenderBlock. When a renderItemComments callback is given, it receives the same id below
 * the item.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Text

// Renders ordered-list items inline, highlighting an item when it is the active comment target
// and optionally showing the item's comments below it.
class OverviewInlineBlockRenderer(
    private val renderItemComments: (@Composable (String) -> Unit)? = null,
) : ChangeReviewMarkdownBlockRenderer(
        indentBullet = false,
        placement = MarkdownRenderMode.Inline,
        highlightTask = true,
    ) {
    /**
     * Overrides only ordered lists; other block types keep the parent renderer's behaviour.
     */
    @Composable
    override fun RenderOrderedList(
        block: MarkdownBlock.ListBlock.OrderedList,
        styling: MarkdownStyling.List.Ordered,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
        modifier: Modifier,
    ) {
        Column(modifier = modifier) {
            // The label counts from the list's own start, so with startFrom 3 and delimiter "."
            // the second item (index 1) reads "4.".
            block.children.forEachIndexed { index, item ->
                val prefix = "${block.startFrom + index}${block.delimiter}"
                // The id is used both for the highlight check and for the comment callback, so
                // both refer to the same item.
                val itemId = getFingerprint(item)
                Column(modifier = Modifier.fillMaxWidth()) {
                    CommentTargetHighlight(
                        isActive = LocalActiveCommentTargetId.current == itemId,
                        padding = 4.dp,
                    ) {
                        Row {
                            // widthIn with a minimum gives short labels a common column width,
                            // while longer labels can still grow wider.
                            Text(
                                text = prefix,
                                style = styling.numberStyle,
                                modifier = Modifier.widthIn(min = styling.numberMinWidth),
                            )
                            Spacer(Modifier.width(styling.numberContentGap))
                            // Children get a fresh Modifier, so the caller's modifier applies only
                            // once, to the outer column.
                            Column {
                                item.children.forEach { child ->
                                    super.RenderBlock(child, enabled, onUrlClick, Modifier)
                                }
                            }
                        }
                    }

                    // The comments sit outside CommentTargetHighlight, so the highlight covers
                    // only the item itself.
                    renderItemComments?.let {
                        // Align the comments with the item text, past the number column.
                        val indentation = styling.numberMinWidth + styling.numberContentGap
                        // With numberMinWidth 16.dp and numberContentGap 8.dp, the comments start
                        // 24.dp from the left.
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(start = indentation),
                            contentAlignment = Alignment.TopStart
                        ) {
                            renderItemComments(itemId)
                        }
                    }
                }
            }
        }
    }
}
