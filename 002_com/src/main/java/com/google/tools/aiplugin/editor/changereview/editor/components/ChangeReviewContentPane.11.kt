package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewCardSegment
import org.jetbrains.jewel.ui.component.HorizontallyScrollableContainer
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer

// Lays out the content pane at least MIN_CHANGE_REVIEW_WIDTH wide, scrolling horizontally when narrower.
@Composable
private fun contentPaneWithConstraints(modifier: Modifier, viewModel: ChangeReviewViewModel) {
  BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
    // Wider panes stretch the content to the full available width; narrower ones keep the minimum
    // and rely on the horizontal scroller.
    val contentWidth = maxOf(MIN_CHANGE_REVIEW_WIDTH, maxWidth)

    HorizontallyScrollableContainer(modifier = Modifier.fillMaxSize()) {
      Box(
        modifier = Modifier.width(contentWidth).fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
      ) {
        val selectedGroupIdState =
          viewModel.navigationController.selectedNavigationGroupId
            .collectAsState()

        val selectedGroupId = selectedGroupIdState.value
        // A null selection shows every visible group in one scrolling list; otherwise only the
        // selected group is shown.
        if (selectedGroupId != null) {
          ContentForSelectedGroup(viewModel = viewModel)
        } else {
          // The same list state goes to the container and the list, so the scrollbar tracks the
          // list's scroll position.
          val rightScrollState = rememberLazyListState()
          VerticallyScrollableContainer(
            scrollState = rightScrollState,
            modifier = Modifier.fillMaxSize(),
          ) {
            ContentForAllGroups(
              viewModel = viewModel,
              groups = viewModel.visibleDisplayGroups,
              rightScrollState = rightScrollState,
              scope = this,
            )
          }
        }
      }
    }
  }
}

/**
 * Keys must be unique across segments, because lazy lists reject duplicate keys; keying by segment
 * keeps item state attached when segments move.
 */
private fun segmentKey(index: Int, segment: ReviewCardSegment): Any = segment.key

private fun updateViewportCoordinates(
  viewportCoordinates: MutableState<LayoutCoordinates?>,
  coordinates: LayoutCoordinates,
) {
  viewportCoordinates.value = coordinates
}

// Clicking the block that is already being edited closes it; any other block becomes the edited one.
private fun toggleEditingBlock(
  activeEditingBlockId: MutableState<String?>,
  id: String,
) {
  activeEditingBlockId.value = if (activeEditingBlockId.value == id) null else id
}

@Composable
private fun LazyItemScope.segmentProgressItem(segments: List<ReviewCardSegment>) {
  // With no segments above it, the spinner sits flush at the top instead of being offset by card
  // spacing.
  val cardSpacing = if (segments.isEmpty()) 0.dp else CARD_SPACING
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .padding(top = cardSpacing)
      .testTag("ContentGroupProgressSpinner"),
    contentAlignment = Alignment.Center,
  ) {
    CircularProgressIndicatorBig()
  }
}
