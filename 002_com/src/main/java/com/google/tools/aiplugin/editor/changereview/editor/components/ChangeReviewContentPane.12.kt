/*
 * Renders the selected review group's content pane as a lazy list of card segments, and renders
 * text snippets as commentable markdown blocks. contentForSelectedGroupBody builds a full-size
 * LazyColumn, records its viewport coordinates and hands item creation to contentGroupItems. That
 * helper reads the shared selection, editing and progress states. The segment views write back
 * into two mutable states owned by the caller: the selected item's coordinates, and the pending
 * target-line scroll, which they clear. reviewTextSnippetBody gives each processed markdown block
 * its own keyed, commentable view.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.item
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewCardSegment
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.google.tools.aiplugin.editor.changereview.session.isThemeGenerationPhase
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/**
 * Emits one item per segment, then an optional trailing spinner item. Both read the State values,
 * so the list refreshes when the selection, editing block or progress changes.
 */
private fun LazyListScope.contentGroupItems(
  selectedGroupIdState: State<String?>,
  segments: List<ReviewCardSegment>,
  viewModel: ChangeReviewViewModel,
  onToggleEditingBlock: (String) -> Unit,
  selectedDiffCoordinates: MutableState<LayoutCoordinates?>,
  pendingTargetLineScroll: MutableState<Int?>,
  selectedItemIdState: State<String?>,
  activeEditingBlockIdState: MutableState<String?>,
  progressStatus: State<ReviewGenerationProgress>,
  inProgressGroupIds: State<Set<String>>,
) {
  // With no selected group, no segment items are emitted. Keys from segmentKeyOf(index, segment)
  // keep each item's identity stable across recompositions.
  selectedGroupIdState.value?.let { selectedGroupId ->
    itemsIndexed(segments, key = { i, s -> segmentKeyOf(i, s) }) { _, segment ->
      ReviewCardSegmentContent(
        segment = segment,
        groupId = selectedGroupId,
        viewModel = viewModel,
        selectedItemId = selectedItemIdState.value,
        activeEditingBlockId = activeEditingBlockIdState.value,
        onToggleEditingBlock = onToggleEditingBlock,
        onSelectedItemPositioned = { selectedDiffCoordinates.value = it },
        onTargetLineInDiffViewport = { _, _ -> pendingTargetLineScroll.value = null },
      )
    }
  }
  // Shows a spinner while themes for the selected group are still being generated.
  if (
    progressStatus.value.isThemeGenerationPhase() &&
      selectedGroupIdState.value in inProgressGroupIds.value
  ) {
    // The fixed key allows only one spinner item, placed after every segment. With no selection,
    // `null in` a Set<String> is false, so no spinner is shown.
    item(key = "ContentGroupProgressSpinner") { progressSpinnerItem(segments, this) }
  }
}

/**
 * Hosts the selected group's list in a box that fills its parent.
 */
@Composable
private fun BoxScope.contentForSelectedGroupBody(
  lazyListState: LazyListState,
  selectedGroupIdState: State<String?>,
  segments: List<ReviewCardSegment>,
  selectedItemIdState: State<String?>,
  activeEditingBlockIdState: MutableState<String?>,
  viewModel: ChangeReviewViewModel,
  onToggleEditingBlock: (String) -> Unit,
  selectedDiffCoordinates: MutableState<LayoutCoordinates?>,
  pendingTargetLineScroll: MutableState<Int?>,
  progressStatus: State<ReviewGenerationProgress>,
  inProgressGroupIds: State<Set<String>>,
  viewportCoordinates: MutableState<LayoutCoordinates?>,
) {
  // onGloballyPositioned runs again whenever the list's layout position changes, so
  // viewportCoordinates stays current alongside selectedDiffCoordinates. The content padding is
  // 20.dp on every side.
  LazyColumn(
    modifier =
      Modifier
        .fillMaxSize()
        .onGloballyPositioned { recordViewportCoordinates(viewportCoordinates, it) }
        .testTag("SelectedGroupLazyColumn"),
    state = lazyListState,
    contentPadding = PaddingValues(20.dp),
  ) {
    // Arguments are passed by position, so they must follow contentGroupItems' own order, which
    // differs from this function's order (viewModel comes before selectedItemIdState there).
    contentGroupItems(
      selectedGroupIdState,
      segments,
      viewModel,
      onToggleEditingBlock,
      selectedDiffCoordinates,
      pendingTargetLineScroll,
      selectedItemIdState,
      activeEditingBlockIdState,
      progressStatus,
      inProgressGroupIds,
    )
  }
}

/**
 * Top-level no-op lambdas are one shared instance each, so callers get the same object every time
 * instead of a new lambda.
 */
private val ignoreSnippetString: (String) -> Unit = {}

private val noOpStringCallback: (String) -> Unit = {}

private val noOpCoordinatesCallback: (LayoutCoordinates) -> Unit = {}

/**
 * Treats the clicked url as a navigation target for the view model.
 */
private fun navigateToUrl(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

/**
 * Lays out the blocks of one text element top to bottom and start-aligned, each with comment
 * support for AI text.
 */
@Composable
private fun reviewTextSnippetBody(
  processedMarkdown: ProcessedMarkdown,
  element: ContentPaneModel.Text,
  linkifiedMarkdown: String,
  markdownStyling: MarkdownStyling,
  activeEditingBlockId: String?,
  onToggleEditingBlock: (String) -> Unit,
  viewModel: ChangeReviewViewModel,
  onUrlClick: (String) -> Unit,
  commentThreadsState: State<List<CommentThread>>,
  draftCommentsState: State<List<DraftComment>>,
) {
  Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    // Block keys combine the element id with the block index; for example, element "t1" block 2
    // becomes "t1_block_2", with test tag "WalkthroughTextBlock_t1_2".
    processedMarkdown.blocks.forEachIndexed { index, block ->
      val blockKey = "${element.id}_block_$index"
      key(blockKey) {
        // Every block receives the element's whole markdown as rawMarkdownOverride and the full
        // comment and draft lists. These are read from state here, so a change recomposes the
        // blocks.
        CommentableMarkdownBlockView(
          blockKey = blockKey,
          index = index,
          block = block,
          linkifiedMarkdown = linkifiedMarkdown,
          markdownStyling = markdownStyling,
          commentThreads = commentThreadsState.value,
          draftComments = draftCommentsState.value,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
          viewModel = viewModel,
          targetType = CommentAnchor.TargetType.AI_TEXT,
          testTag = "WalkthroughTextBlock_${element.id}_$index",
          onUrlClick = onUrlClick,
          rawMarkdownOverride = element.markdown,
          iconsByDestination = processedMarkdown.iconsByDestination,
        )
      }
    }
  }
}
