package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Link

/** Diff viewer for one code element of a group, wired to navigation and review state. */
@Composable
fun ReviewContentSnippet(
    element: ContentPaneModel.Code,
    groupId: String,
    viewModel: ChangeReviewViewModel,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    activeEditingBlockId: String? = null,
    onToggleEditingBlock: (String?) -> Unit = {},
    onTargetLineInDiffViewport: ((LayoutCoordinates, Float) -> Unit)? = null,
) {
  val applyCurrentState = viewModel
  val reviewGroupId = groupId
  val reviewElement = element
  // Remembered on the view model, group and element, so the diff viewer gets the same callback
  // across recompositions and a new one only when one of these changes.
  val selectCurrentItem = remember(applyCurrentState, reviewGroupId, reviewElement) {
    { applyCurrentState.navigationController.selectNavigationEntry(
      reviewGroupId,
      reviewElement.id,
      false,
      false,
    ) }
  }
  // isReviewed is read when the lambda runs, from the element captured here. Keying on the element
  // rebuilds the lambda for a new element value, so the toggle flips that element's state.
  val toggleReviewed =
    remember(applyCurrentState, reviewElement) { { applyCurrentState.navigationController.setItemsReviewed(reviewElement.chunkIds, !reviewElement.isReviewed) } }
  ComposeDiffViewer(
    viewModel = viewModel,
    element = element,
    groupId = groupId,
    onSelect = selectCurrentItem,
    isSelected = isSelected,
    onToggleReviewed = toggleReviewed,
    modifier = modifier,
    activeEditingBlockId = activeEditingBlockId,
    onToggleEditingBlock = onToggleEditingBlock,
    onTargetLineInDiffViewport = onTargetLineInDiffViewport,
  )
}

/** 32dp circular progress indicator. */
@Composable
fun CircularProgressIndicatorBig(modifier: Modifier = Modifier) {
  CircularProgressIndicator(modifier = modifier.size(32.dp))
}

/** Link that switches the review to the guided walkthrough. */
@Composable
fun SwitchToGuidedWalkthroughButton(
  isGuidedWalkthroughRunnable: Boolean,
  onTriggerGuidedWalkthrough: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The link stays visible but disabled while the walkthrough can't run. Tests find it by the test
  // tag.
  Link(
    text = ChangeReviewBundle.message("change.review.switch.to.guided.button"),
    onClick = onTriggerGuidedWalkthrough,
    modifier = modifier.testTag("SwitchToGuidedButton"),
    enabled = isGuidedWalkthroughRunnable,
  )
}
