/*
 * Renders Markdown ordered lists as rows of a right-aligned number label beside each item's child
 * blocks. Each item's number comes from the list's start value plus its position. Each item also
 * gets a path id built from the list's path, which is exposed through LocalCurrentListItemPath.
 * Child blocks go back through RenderBlock with LocalIsInList set, so nested rendering knows it
 * sits inside a list item.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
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

/**
 * Inline block renderer that renders ordered list items with their numbers.
 */
class OverviewInlineBlockRenderer : ChangeReviewMarkdownBlockRenderer() {

    @Composable
    override fun RenderOrderedList(
        block: MarkdownBlock.OrderedList,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
    ) {
        val styling: MarkdownStyling.List.Ordered = this.styling.ordered
        block.items.forEachIndexed { index, item ->
            val startNumber = block.startFrom + index
            // The suffix follows the styling: number 4 shows as "4." for Dot or "4)" for
            // Parenthesis.
            val prefix = when (styling.numberFormat) {
                OrderedListNumberFormat.Dot -> "$startNumber."
                OrderedListNumberFormat.Parenthesis -> "$startNumber)"
            }
            // The id uses the item's index rather than its displayed number, so it does not change
            // with startFrom.
            val itemId = block.path + "/item/$index"

            CompositionLocalProvider(LocalCurrentListItemPath provides itemId) {
                Row(verticalAlignment = Alignment.Top) {
                    // The label cannot take focus and keeps the default pointer over itself and
                    // its descendants. The minimum width with end alignment lines up numbers of
                    // different lengths against the gap. An unspecified number color falls back to
                    // the current content color.
                    Text(
                        text = prefix,
                        modifier = Modifier
                            .focusProperties { canFocus = false }
                            .widthIn(min = styling.numberMinWidth)
                            .pointerHoverIcon(PointerIcon.Default, overrideDescendants = true),
                        color = styling.numberStyle.color.takeOrElse { LocalContentColor.current },
                        textAlign = TextAlign.End,
                        style = styling.numberStyle,
                    )

                    Spacer(Modifier.width(styling.numberContentGap))
                    // Child blocks see LocalIsInList as true along with this item's path, and
                    // render with the same enabled flag and link handler.
                    CompositionLocalProvider(
                        LocalIsInList provides true,
                        LocalCurrentListItemPath provides itemId,
                    ) {
                        item.blocks.forEach { block ->
                            RenderBlock(block, enabled, onUrlClick)
                        }
                    }
                }
            }
        }
    }

}
