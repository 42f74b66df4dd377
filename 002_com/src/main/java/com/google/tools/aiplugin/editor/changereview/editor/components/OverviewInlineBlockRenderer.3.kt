package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/**
 * Every item path starts from currentBlockId, so two renderers given the same id produce colliding
 * hover keys.
 */
class OverviewInlineBlockRenderer(private val currentBlockId: String) : ChangeReviewMarkdownBlockRenderer() {

  @Composable
  override fun RenderUnorderedList(
    block: MarkdownBlock.ListBlock.UnorderedList,
    styling: MarkdownStyling.List.Unordered,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    modifier: Modifier,
  ) {

    val itemSpacing = if (block.isTight) styling.itemVerticalSpacingTight else styling.itemVerticalSpacing

    // A null parent path means this list is not nested inside another list item, so its paths
    // start from currentBlockId.
    val parentItemPath = LocalCurrentListItemPath.current
    val currentSublist = LocalCurrentSublistTag.current

    // Without a sublist tag in scope, "u" keeps unordered item paths apart from ordered ones,
    // which use "o". For block "b1", the first items become "b1_item_u_0" and "b1_item_o_0".
    val listKey = currentSublist ?: "u"

    Column(
      modifier = modifier.padding(styling.padding),
      verticalArrangement = Arrangement.spacedBy(itemSpacing),
      horizontalAlignment = Alignment.Start,
    ) {
      block.children.forEachIndexed { itemIndex, item ->
        // Nested items extend the parent item's path; top-level items are keyed by the current block.
        val itemPath =
          if (parentItemPath != null) "${parentItemPath}_${listKey}_$itemIndex"
          else "${currentBlockId}_item_${listKey}_$itemIndex"
          ListItemHoverBox(itemPath) {
            renderUnorderedListItem(itemPath, this@OverviewInlineBlockRenderer, styling, item, enabled, onUrlClick)
          }
      }
    }
  }

  @Composable
  override fun RenderOrderedList(
    block: MarkdownBlock.ListBlock.OrderedList,
    styling: MarkdownStyling.List.Ordered,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    modifier: Modifier,
  ) {
    val itemSpacing = if (block.isTight) styling.itemVerticalSpacingTight else styling.itemVerticalSpacing

    val parentItemPath = LocalCurrentListItemPath.current
    val currentSublist = LocalCurrentSublistTag.current

    val listKey = currentSublist ?: "o"

    Column(
      modifier = modifier.padding(styling.padding),
      verticalArrangement = Arrangement.spacedBy(itemSpacing),
      horizontalAlignment = Alignment.Start,
    ) {
      block.children.forEachIndexed { itemIndex, item ->
        // Nested items extend the parent item's path; top-level items are keyed by the current block.
        val itemPath =
          if (parentItemPath != null) "${parentItemPath}_${listKey}_$itemIndex"
          else "${currentBlockId}_item_${listKey}_$itemIndex"
        // The number shown counts from startFrom, not from 1. With startFrom 3 and delimiter ".",
        // item 0 gets the prefix "3.".
        val index = block.startFrom + itemIndex
        val prefix = "$index${block.delimiter}"
        ListItemHoverBox(itemPath) {
          renderOrderedListItem(itemPath, this@OverviewInlineBlockRenderer, styling, prefix, item, enabled, onUrlClick)
        }
      }
    }
  }

}
