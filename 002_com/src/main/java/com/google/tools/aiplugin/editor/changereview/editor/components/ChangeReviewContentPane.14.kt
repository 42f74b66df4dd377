/*
 * Renders a change review's overview as a column of commentable markdown blocks and draws the
 * header row for staging remote comments. OverviewBlocks reads comment threads, drafts and the
 * active editing block id from Compose state and passes them to each block view, so changes to
 * them recompose the blocks. Small private helpers gate editing toggles, link navigation and hover
 * updates on the current state.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icon.IconKey

@Composable
internal fun OverviewBlocks(
    processedMarkdown: ProcessedMarkdown,
    linkifiedDescription: String,
    markdownStyling: MarkdownStyling,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    localReviewDescription: String,
    commentThreads: State<List<CommentThread>>,
    draftComments: State<List<DraftComment>>,
    activeEditingBlockId: MutableState<String>,
) {
  Column {
    // One commentable view per rendered markdown block of the overview.
    processedMarkdown.blocks.forEachIndexed { index, block ->
      val onNavigateToLink = remember(viewModel) { { url: String -> navigateToLink(viewModel, url) } }
      CommentableMarkdownBlockView(
          blockId = "overview_block_$index",
          blockIdx = index,
          block = block,
          fullMarkdown = linkifiedDescription,
          markdownStyling = markdownStyling,
          commentThreads = commentThreads.value,
          draftComments = draftComments.value,
          activeEditingBlockId = activeEditingBlockId.value,
          onToggleEditingBlock = onToggleEditingBlock,
          viewModel = viewModel,
          targetAnchorType = CommentAnchor.TargetType.OVERVIEW_BLOCK,
          testTag = "OverviewBlock_$index",
          onUrlClick = onNavigateToLink,
          rawMarkdown = localReviewDescription,
          iconsByDestination = processedMarkdown.iconsByDestination,
      )
    }
  }
}

private fun navigateToLink(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

@Composable
internal fun StagingRemoteCommentsHeader(
    providerIconKey: IconKey?,
    isStagingRemoteComments: State<Boolean>,
) {
  Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically) {
    // The icon is drawn only when a provider key is given; otherwise the row holds just the text.
    if (providerIconKey != null) {
      Icon(
          key = providerIconKey,
          contentDescription = null,
          modifier = Modifier.size(14.dp).testTag("StageRemoteCommentsProviderIcon"),
      )
    }
    // The label follows the state's current value, switching between the staging text and the
    // stage-selected text as the flag flips.
    Text(
        text =
            if (isStagingRemoteComments.value) {
              ChangeReviewBundle.message("change.review.suggestions.staging")
            } else {
              ChangeReviewBundle.message("change.review.suggestions.stage.selected")
            })
  }
}

private fun toggleIfInactive(
    activeEditingBlockId: String,
    onToggleEditingBlock: (String) -> Unit,
    id: String,
) {
  // Fires only when id differs from the active block, e.g. active "overview_block_0" and id
  // "overview_block_2" calls the callback, while equal ids do nothing.
  if (activeEditingBlockId != id) {
    onToggleEditingBlock(id)
  }
}

private fun toggleIfActive(
    activeEditingBlockId: String,
    onToggleEditingBlock: (String) -> Unit,
    id: String,
) {
  // The inverse gate: the callback runs only when id is the block currently being edited.
  if (activeEditingBlockId == id) {
    onToggleEditingBlock(id)
  }
}

// Navigation is skipped once the project is gone or disposed.
private fun navigateIfProjectOpen(viewModel: ChangeReviewViewModel, url: String) {
  // The && short-circuits, so isDisposed is only read once project is known to be non-null.
  if (viewModel.project != null && !viewModel.project.isDisposed) {
    viewModel.navigateToTarget(url)
  }
}

private fun hoverChanged(isBlockHovered: MutableState<Boolean>, hovered: Boolean) {
  // Writing the state recomposes any composable that reads isBlockHovered.
  isBlockHovered.value = hovered
}
