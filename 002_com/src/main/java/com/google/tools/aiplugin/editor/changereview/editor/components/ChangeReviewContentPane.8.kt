package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.KnownIcon
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/**
 * A composable that renders a [MarkdownBlock] together with the comments attached to it.
 *
 * This view wraps each markdown block with:
 * * A highlight when this block is the target of an active comment
 * * Comment threads and draft comments rendered below the block
 */
@Composable fun CommentableMarkdownBlockView(
    blockId: String,
    blockIdx: Int,
    block: MarkdownBlock,
    fullMarkdown: String,
    markdownStyling: MarkdownStyling,
    commentThreads: List<CommentThread>,
    draftComments: List<DraftComment> = emptyList(),
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    targetAnchorType: CommentAnchor.TargetType,
    testTag: String,
    bottomPadding: Dp = 8.dp,
    onUrlClick: ((String) -> Unit)? = null,
    rawMarkdown: String? = fullMarkdown,
    iconsByDestination: Map<String, KnownIcon> = emptyMap(),
) {
  // Hover is kept here so the debounced callback writes it and the block view reads it.
  val isBlockHovered = remember { mutableStateOf(false) }

  // Detect if this block represents an active editing session, such as editing a main block
  // or one of its list elements (which use suffix identifiers like _item_0)
  val isEditingThisBlock =
      activeEditingBlockId == blockId ||
          (activeEditingBlockId != null && activeEditingBlockId.startsWith("${blockId}_item_"))

  // Requesting the session that is already active passes null and closes it. Keying on
  // activeEditingBlockId keeps the lambda from comparing against a stale id.
  val onStartEditingBlock =
      remember(activeEditingBlockId, onToggleEditingBlock) {
        { id: String ->
          if (activeEditingBlockId == id) {
            onToggleEditingBlock(null)
          } else {
            onToggleEditingBlock(id)
          }
        }
      }

  val onCloseEditingBlock =
      remember(activeEditingBlockId, onToggleEditingBlock) {
        { id: String ->
          if (activeEditingBlockId == id) {
            onToggleEditingBlock(null)
          } else {
            onToggleEditingBlock(id)
          }
        }
      }

  val localLinkRewriter = LocalMarkdownLinkRewriter.current
  val remoteLinkRewriter = rememberRemoteAwareLinkRewriter(localLinkRewriter, viewModel.remoteProviderIconKey)
  // Without icons from the caller, derive them by rewriting the links of this block
  val effectiveIconsByDestination = remember(iconsByDestination, block, remoteLinkRewriter) {
    // An empty map counts as "not supplied", so an explicit empty map from the caller also
    // triggers derivation.
    if (iconsByDestination.isEmpty()) {
      remoteLinkRewriter.rewrite(listOf(block)).iconsByDestination
    } else {
      iconsByDestination
    }
  }

  val effectiveOnUrlClick = remember(viewModel, onUrlClick) {
    // This fallback applies only when the caller gives no click handler.
    onUrlClick ?: { url: String ->
      val target = viewModel.resolveReviewMarkdownLinkTarget(url)
      // A blank targetId means the link did not resolve, so no diff is opened.
      if (target.targetId.isNotBlank()) {
        viewModel.openDiffForFile(target.targetId)
      }
    }
  }

  // Outer column with bottom padding separating consecutive blocks
  Column(
      modifier = Modifier.fillMaxWidth().padding(bottom = bottomPadding),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
// Read the target of the currently active comment from the view model's comment controller.
    val activeComment by viewModel.commentController.activeComment.collectAsState()
    val activeCommentTargetId = activeComment?.targetId

    // Determine if this block is the active comment target. For blocks other than lists,
    // comments target the whole block (blockId or blockId_item_*). For list blocks, only
    // the block itself matches, so individual items keep their own highlighting.
    val isBlockCommentActive = when {
      activeCommentTargetId == blockId -> true
      // List blocks match only their exact id, so a comment on "b3_item_0" highlights a paragraph
      // block "b3" but not a list block "b3", whose items highlight themselves.
      block !is MarkdownBlock.ListBlock && activeCommentTargetId?.startsWith("${blockId}_item_") == true -> true
      else -> false
    }

    CommentTargetHighlight(
        isActive = isBlockCommentActive,
        // Resolve size constraints explicitly to ensure full width drawing within the parent
        // column.
        modifier = hoverDebounce(
            Modifier.fillMaxWidth().testTag(testTag),
            blockId,
            remember { { hovered: Boolean -> isBlockHovered.value = hovered } },
        ),
    ) {
// Render the block content together with its comment controls.
StaticMarkdownBlockView(
    block = block,
    markdownStyling = markdownStyling,
    blockId = blockId,
    blockIdx = blockIdx,
    isHovered = isBlockHovered.value,
    commentsCount = commentThreads.size,
    draftCount = draftComments.count { d ->
        d.existingThreadId == null &&
            when (targetAnchorType) {
              // IAR_CONTENT anchors count only drafts aimed at the block itself. Other anchor
              // types also count item drafts, except on list blocks.
              CommentAnchor.TargetType.IAR_CONTENT -> d.targetId == blockId
              else -> {
                d.targetId == blockId ||
                    (block !is MarkdownBlock.ListBlock && d.targetId.startsWith("${blockId}_item_"))
              }
            }
      },
    isEditingBlock = isEditingThisBlock,
    onAddBlockCommentClick = { resolvedId -> onStartEditingBlock(resolvedId) },
    viewModel = viewModel,
    iconsByDestination = effectiveIconsByDestination,
    onUrlClick = effectiveOnUrlClick,
)
    }

    // Collect the comment threads and drafts attached to this block
    val blockThreads = remember(commentThreads, blockId, block) {
      // The "_item_" suffix in the prefix keeps block "b1" from claiming threads of "b10".
      if (block is MarkdownBlock.ListBlock) {
        commentThreads.filter { it.targetId == blockId }
      } else {
        commentThreads.filter { it.targetId == blockId || it.targetId.startsWith("${blockId}_item_") }
      }
    }
    // Drafts that continue an existing thread are left out here. The full draft list is still
    // passed to the section below.
    val blockDrafts = remember(draftComments, blockId, block) {
      if (block is MarkdownBlock.ListBlock) {
        draftComments.filter { it.targetId == blockId && it.existingThreadId == null }
      } else {
        draftComments.filter { (it.targetId == blockId || it.targetId.startsWith("${blockId}_item_")) && it.existingThreadId == null }
      }
    }
    // Unlike isEditingThisBlock, a list block here opens its section only for an exact id match,
    // so an item session such as "b3_item_2" marks the list as editing without showing block-level
    // comment controls.
    val isEditingBlockTarget = if (block is MarkdownBlock.ListBlock) {
      activeEditingBlockId == blockId
    } else {
      activeEditingBlockId == blockId || (activeEditingBlockId != null && activeEditingBlockId.startsWith("${blockId}_item_"))
    }

MarkdownCommentsSection(
    blockId,
    blockId,
    block,
    rawMarkdown,
    targetAnchorType,
    blockThreads,
    blockDrafts,
    draftComments,
    isEditingBlockTarget,
    onStartEditingBlock,
    onCloseEditingBlock,
    viewModel,
)
  }
}
