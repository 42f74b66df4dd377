package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Text

/**
 * When renderItemComments is null, unordered items get no comment area below them.
 */
class OverviewInlineBlockRenderer(private val renderItemComments: (@Composable (String) -> Unit)?): ChangeReviewMarkdownBlockRenderer() {
    @Composable
    private fun RowScope.OrderedListItemColumn(item: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit) {
        // The item content takes the remaining width of the row.
        Column(Modifier.weight(1f)) {
            RenderListItemContent(item, enabled = enabled, onUrlClick = onUrlClick)
        }
    }

    @Composable
    private fun UnorderedListItemColumn(itemId: String, styling: MarkdownStyling.List.Unordered, item: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit) {
        // The item is highlighted while it is the active comment target; its comments
        // go below it, indented to line up with the item content.
        Column(Modifier.fillMaxWidth()) {
            // Reading the composition local makes this item recompose when the active target
            // changes.
            val isActive = LocalActiveCommentTargetId.current == itemId
            CommentTargetHighlight(isActive, cornerRadius = 4.dp) {
                UnorderedListItemContent(styling, itemId, item, enabled, onUrlClick)
            }
            if (renderItemComments != null) {
                // This indent must equal the bullet's minimum width plus the spacer in
                // UnorderedListItemContent, so comments line up with the item text. For example, a
                // 16.dp marker width and an 8.dp gap start comments 24.dp in.
                val indent = styling.markerMinWidth + styling.bulletContentGap
                Box(Modifier.fillMaxWidth().padding(start = indent)) {
                    renderItemComments(itemId)
                }
            }
        }
    }

    @Composable
    private fun UnorderedListItemContent(styling: MarkdownStyling.List.Unordered, itemId: String, item: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit) {
        Row {
            // A null bullet renders as empty text, which still takes at least markerMinWidth, so
            // the content keeps its column.
            Text(styling.bullet?.toString().orEmpty(), Modifier.widthIn(min = styling.markerMinWidth), style = styling.bulletStyle)
            Spacer(Modifier.width(styling.bulletContentGap))
            Column(Modifier.weight(1f)) {
                RenderListItemContent(item, enabled = enabled, onUrlClick = onUrlClick)
            }
        }
    }

    private fun OrderedListFocusProperties(it: FocusProperties) {
        // Any element given these properties cannot take focus.
        it.canFocus = false
    }
}
