/*
 * Renders the overview Markdown of a change review so that paragraphs, code blocks, custom blocks
 * and list items can carry an "add comment" chip. Each top-level block is keyed by currentBlockId,
 * and each list item gets a path-based id built from its parent's path, its sublist tag and its
 * index. Composition locals pass nesting state down the render tree: custom-block membership, list
 * membership, which child of an item may host a chip, and the current item path and sublist tag.
 * resolveCommentTargetAndVisibility reads these locals to pick the comment target and whether the
 * chip shows. Clicking a chip passes that target id to onToggleComment.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import com.google.studiobot.ui.components.markdown.hasMermaidRenderer
import com.google.studiobot.ui.components.markdown.isMermaidLanguage
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextAlign
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.component.Text
import androidx.compose.ui.focus.FocusProperties

/**
 * Renders one overview block, where currentBlockId identifies the block and currentBlockIndex only
 * feeds test tags; isHoveredOrEditing and activeEditingBlockId decide chip visibility, and
 * renderItemComments, when given, draws comments under each list item.
 */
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
    markdownStyling = styling,
    iconsByDestination = iconsByDestination,
    onUrlClick = onUrlClick,
    rendererExtensions = rendererExtensions,
    inlineRenderer = inlineRenderer,
  ) {

  /**
   * The base renderer calls this to derive a renderer with other styling, extensions or inline
   * renderer; every comment-related parameter is passed through unchanged, so the copy targets the
   * same block.
   */
  override fun createCopy(
    rootStyling: MarkdownStyling?,
    rendererExtensions: List<MarkdownRendererExtension>?,
    inlineRenderer: InlineMarkdownRenderer?,
  ): MarkdownBlockRenderer {
    // openUiKeyByBlock is not a constructor parameter, so it is copied onto the new instance after
    // construction; without this the copy would start with the default value.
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
          resolveCopyInlineRenderer(rendererExtensions, inlineRenderer),
      )
      .also { it.openUiKeyByBlock = openUiKeyByBlock }
  }

  // Helper to compute target ID and chip visibility.
  @Composable
  private fun resolveCommentTargetAndVisibility(): Pair<String, Boolean> {
    // Every input comes from composition locals set by the enclosing renderers, so the result
    // depends on where in the tree this is called, not only on the instance fields.
    val isInCustomBlock = LocalIsInCustomBlock.current
    val isInList = LocalIsInList.current
    val canShowInListItem = LocalCanShowListItemCommentChip.current
    val currentHoveredItemId = LocalCurrentHoveredItemId.current
    // A hovered list item takes priority over the whole block as the target; with no hovered item
    // the chip comments on the block itself.
    val targetIdToUse = currentHoveredItemId ?: currentBlockId
    val isAlreadyEditing = targetIdToUse == activeEditingBlockId

    // Example: in a list where chips are allowed, hovered item "b1_item_u_0" gives a visible chip
    // unless activeEditingBlockId is also "b1_item_u_0". In a custom block there is never a chip,
    // because the outermost custom block draws its own.
    val shouldShowChip =
      when {
        isInCustomBlock -> false
        isInList -> canShowInListItem && currentHoveredItemId != null && !isAlreadyEditing
        else -> isHoveredOrEditing && !isAlreadyEditing
      }
    return targetIdToUse to shouldShowChip
  }

  /**
   * Decides which list-item children may be chosen to host the list chip; a block quote qualifies
   * only if some descendant, checked recursively, is a paragraph, code block or custom block.
   */
  private fun MarkdownBlock.canHostCommentChip(): Boolean =
    when (this) {
      is MarkdownBlock.Paragraph,
      is MarkdownBlock.CodeBlock,
      is MarkdownBlock.CustomBlock -> true
      is MarkdownBlock.BlockQuote -> children.any { it.canHostCommentChip() }
      else -> false
    }

  /**
   * Only a custom block that is not already inside another custom block gets an overlay here;
   * every other block goes straight to the base renderer and gets its chip from the more specific
   * overrides below.
   */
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
      Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Setting this before rendering the contents makes nested paragraphs and custom blocks
        // skip their own chips, and makes resolveCommentTargetAndVisibility return false for
        // nested code blocks. Only this block's overlay then remains.
        CompositionLocalProvider(LocalIsInCustomBlock provides true) {
          super.RenderBlock(block, enabled, onUrlClick, Modifier.fillMaxWidth())
        }
        // The chip is drawn after the content inside the Box, so it sits on top of the block's
        // top-start corner.
        if (shouldShowChip) {
          FloatingAddCommentButton(
            onClick = { onToggleComment(targetIdToUse) },
            testTag = "AddBlockCommentButton_$currentBlockIndex",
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



    /**
     * Overlays the comment chip on a paragraph unless the paragraph is part of a custom block.
     */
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
        // Inside a custom block the paragraph is rendered bare; the enclosing custom block already
        // hosts the single chip.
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

        // The caller's modifier goes to the paragraph itself, while the Box spans the full width
        // so the chip can overlay it.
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

    /**
     * Renders a list item's children so that at most one of them shows the item's chip. That child
     * is the last one that is not a nested list and can host a chip; if none qualifies,
     * chipChildIndex is -1 and no child gets it. Example: for [Paragraph, UnorderedList,
     * Paragraph], only index 2 is eligible.
     */
    @Composable
    private fun RenderListItemContent(
        item: MarkdownBlock.ListItem,
        enabled: Boolean,
        onUrlClick: (String) -> Unit
    ) {
        // The last non-list child that can host a chip is the one allowed to show it
        val chipChildIndex = item.children.indexOfLast { 
            it !is MarkdownBlock.ListBlock && it.canHostCommentChip() 
        }
        // Separate counters name the nested lists of one item: unordered lists get "u", "u1", "u2"
        // and ordered lists get "o", "o1". Sibling sublists therefore produce distinct item paths.
        var uListIndex = 0
        var oListIndex = 0

        item.children.forEachIndexed { index, child ->
            when (child) {
                is MarkdownBlock.ListBlock.UnorderedList -> {
                    val subTag = if (uListIndex == 0) "u" else "u$uListIndex"
                    uListIndex++
                    CompositionLocalProvider(
                        LocalCurrentSublistTag provides subTag,
                        LocalCanShowListItemCommentChip provides true
                    ) {
                        // A nested list re-enables chips, so its own items can show chips whatever
                        // this item's slot allows.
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
                    // A non-list child keeps the chip only if the enclosing scope allowed it and
                    // it is the chosen child; every other child gets false, which stops chips in
                    // the list branch of resolveCommentTargetAndVisibility.
                    val isTarget = LocalCanShowListItemCommentChip.current && index == chipChildIndex
                    CompositionLocalProvider(LocalCanShowListItemCommentChip provides isTarget) {
                        RenderBlock(child, enabled, onUrlClick, Modifier)
                    }
                }
            }
        }
    }



  /**
   * Lays out unordered items with tight or loose spacing. Each item gets its path id, and that id
   * drives hover tracking, highlighting and item comments.
   */
  @Composable
  override fun RenderUnorderedList(
    block: MarkdownBlock.ListBlock.UnorderedList,
    styling: MarkdownStyling.List.Unordered,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    modifier: Modifier,
  ) {

    val itemSpacing = if (block.isTight) styling.itemVerticalSpacingTight else styling.itemVerticalSpacing

    val parentItemPath = LocalCurrentListItemPath.current
    val currentSublist = LocalCurrentSublistTag.current

    // A list nested in an item uses the tag provided by RenderListItemContent; otherwise it falls
    // back to "u".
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
          // Example: top-level item 1 of block "b3" gets "b3_item_u_1", and item 0 of that item's
          // first nested unordered list gets "b3_item_u_1_u_0".
          ListItemHoverBox(itemPath) {
            UnorderedListItemColumn(itemPath, styling, item, enabled, onUrlClick)
          }
      }
    }
  }

  /**
   * Mirrors RenderUnorderedList but adds the item number, and builds item paths the same way using
   * the default key "o".
   */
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
        // Numbering follows the list's start value. With startFrom 3 and delimiter ".", items 0
        // and 2 show "3." and "5.".
        val index = block.startFrom + itemIndex
        val prefix = "$index${block.delimiter}"
        ListItemHoverBox(itemPath) {
          Column(Modifier.fillMaxWidth()) {
            // The row is highlighted while its path equals the active comment target id.
            CommentTargetHighlight(LocalActiveCommentTargetId.current == itemPath, cornerRadius = 4.dp) {
              renderOrderedListItem(itemPath, styling, prefix, item, enabled, onUrlClick)
            }
            if (renderItemComments != null) {
              // The start padding equals the number column's minimum width plus the gap, so the
              // comments line up with the item text instead of the number.
              Box(Modifier.fillMaxWidth().padding(start = styling.numberMinWidth + styling.numberContentGap)) {
                renderItemComments(itemPath)
              }
            }
          }
        }
      }
    }
  }


  // Renders code blocks and fenced code blocks, placing a floating comment button over each one.

  @Composable
  private fun BoxScope.FloatingCodeBlockCommentButton(
    testTag: String,
    placeAtStart: Boolean = false,
  ) {
    // Shared by the three code-block overrides. Inside a custom block or a list, the usual target
    // and visibility rules apply, so code there may show no chip or comment on the hovered item.
    val (targetIdToUse, shouldShowChip) = resolveCommentTargetAndVisibility()
    if (shouldShowChip) {
      FloatingAddCommentButton(
        { onToggleComment(targetIdToUse) },
        testTag,
        Modifier.padding(6.dp),
        placeAtStart,
      )
    }
  }

  /**
   * Places the code block and its chip in one full-width Box; the chip is composed second so it
   * draws over the code.
   */
  @Composable
  override fun RenderCodeBlock(
    block: MarkdownBlock.CodeBlock,
    styling: MarkdownStyling.Code,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    // The block is passed a fresh fillMaxWidth modifier because the caller's modifier is already
    // applied to the Box.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
      super.RenderCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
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

    // Same overlay as RenderCodeBlock, with its own test tag, and placeAtStart moves the chip for
    // rendered diagrams.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
      super.RenderFencedCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      FloatingCodeBlockCommentButton(
        testTag = "AddFencedCodeBlockCommentButton_$currentBlockIndex",
        placeAtStart = isRenderedMermaid,
      )
    }
  }


  // Draws the indented code block and overlays a floating button for commenting on it.
  @Composable
  override fun RenderIndentedCodeBlock(
    block: MarkdownBlock.CodeBlock.IndentedCodeBlock,
    styling: MarkdownStyling.Code.Indented,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    // Same overlay pattern as the other code blocks, with a test tag specific to indented code.
    androidx.compose.foundation.layout.Box(modifier.fillMaxWidth()) {
      super.RenderIndentedCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      FloatingCodeBlockCommentButton(
        testTag = "AddIndentedCodeBlockCommentButton_$currentBlockIndex",
      )
    }
  }

    @Composable
    private fun RowScope.renderUnorderedListItemColumn(
        item: MarkdownBlock.ListItem,
        enabled: Boolean,
        onUrlClick: (String) -> Unit,
    ) {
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

            CompositionLocalProvider(
                LocalIsInList provides true,
                LocalCurrentListItemPath provides itemId,
            ) {
                renderUnorderedListItemColumn(item, enabled, onUrlClick)
            }
        }
    }

    @Composable
    private fun RowScope.OrderedListItemColumn(item: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit) {
        // The item content takes the remaining width of the row.
        Column(Modifier.weight(1f)) {
            // Item content here goes through RenderListItemContent, so chip-host selection and
            // sublist tagging apply to ordered items too.
            RenderListItemContent(item, enabled = enabled, onUrlClick = onUrlClick)
        }
    }

    /**
     * itemId is the path computed by RenderUnorderedList; the same string is the highlight key,
     * the comment key and the path that nested lists extend.
     */
    @Composable
    private fun UnorderedListItemColumn(itemId: String, styling: MarkdownStyling.List.Unordered, item: MarkdownBlock.ListItem, enabled: Boolean, onUrlClick: (String) -> Unit) {
        // The item is highlighted while it is the active comment target; its comments
        // go below it, indented to line up with the item content.
        Column(Modifier.fillMaxWidth()) {
            val isActive = LocalActiveCommentTargetId.current == itemId
            CommentTargetHighlight(isActive, cornerRadius = 4.dp) {
                UnorderedListItemContent(styling, itemId, item, enabled, onUrlClick)
            }
            if (renderItemComments != null) {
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
            // A null bullet yields an empty marker; the minimum width still reserves the marker
            // column, so content stays aligned with the comments indent.
            Text(styling.bullet?.toString().orEmpty(), Modifier.widthIn(min = styling.markerMinWidth), style = styling.bulletStyle)
            Spacer(Modifier.width(styling.bulletContentGap))
            // Providing the list flag and item path here switches nested chip checks to the list
            // rules and lets nested lists extend this item's path.
            CompositionLocalProvider(
                LocalIsInList provides true,
                LocalCurrentListItemPath provides itemId,
            ) {
                Column(Modifier.weight(1f)) {
                    RenderListItemContent(item, enabled = enabled, onUrlClick = onUrlClick)
                }
            }
        }
    }

    private fun OrderedListFocusProperties(it: FocusProperties) {
        it.canFocus = false
    }

  /** Renders one ordered-list item row: its number, then its content. */
  @Composable
  private fun renderOrderedListItem(
    itemId: String,
    styling: MarkdownStyling.List.Ordered,
    prefix: String,
    item: MarkdownBlock.ListItem,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
  ) {
                // The number can't take focus and keeps the default pointer over itself and its
                // descendants. It is end-aligned within the minimum width so the delimiters line
                // up across items, and its color falls back to the theme content color when the
                // style leaves it unspecified.
                Row(verticalAlignment = Alignment.Top) {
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
                    CompositionLocalProvider(
                        LocalIsInList provides true,
                        LocalCurrentListItemPath provides itemId,
                    ) {
                        // Providing the item path before rendering the content lets nested lists
                        // build their ids from this item's id.
                        OrderedListItemColumn(item, enabled, onUrlClick)
                    }
                }
  }

}
