package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextAlign
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Text

class OverviewInlineBlockRenderer : ChangeReviewMarkdownBlockRenderer() {
    @Composable
    private fun RowScope.renderUnorderedListItemColumn(
        item: MarkdownBlock.ListItem,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
    ) {
        // The weight gives the content whatever width remains after the bullet and gap, so long
        // text wraps inside the row.
        Column(modifier = Modifier.weight(1f)) {
            RenderListItemContent(item, enabled, onUrlClick)
        }
    }

    @Composable
    private fun renderUnorderedListItemRow(
        styling: MarkdownStyling.List.Unordered,
        itemId: String,
        item: MarkdownBlock.ListItem,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
    ) {
        Row(Modifier) {
            val bulletStyle = styling.bulletStyle
            // Falls back to the theme content color when the bullet style leaves it unspecified
            val bulletColor = styling.bulletStyle.color.takeOrElse { LocalContentColor.current }

            // The bullet never takes focus, always shows the default pointer, and is centred
            // within the minimum marker width so bullets line up across items.
            Text(
                text = styling.bullet.toString(),
                color = bulletColor,
                modifier =
                    Modifier
                        .focusProperties { canFocus = false }
                        .widthIn(min = styling.markerMinWidth)
                        .pointerHoverIcon(PointerIcon.Default, overrideDescendants = true),
                textAlign = TextAlign.Center,
                style = bulletStyle,
            )

            Spacer(Modifier.width(styling.bulletContentGap))

            // Only the item column sees these values, so nested blocks know they are inside a list
            // and which item path they belong to. The bullet is rendered outside this scope.
            CompositionLocalProvider(
                LocalIsInList provides true,
                LocalCurrentListItemPath provides itemId,
            ) {
                renderUnorderedListItemColumn(item, enabled, onUrlClick)
            }
        }
    }
}
