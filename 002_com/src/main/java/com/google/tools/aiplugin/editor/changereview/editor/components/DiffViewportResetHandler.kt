/*
 * Handles one viewport reset request by marking it consumed on the view model's navigation
 * controller, then scrolling both axes back to the start.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.ScrollState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffViewportResetRequest

/**
 * Consumes a [DiffViewportResetRequest] and resets scroll positions.
 */
internal class DiffViewportResetHandler(
  private val viewModel: ChangeReviewViewModel,
  private val horizontalScrollState: ScrollState,
  private val verticalScrollState: ScrollState
) {
  suspend operator fun invoke(request: DiffViewportResetRequest) {
    viewModel.navigationController.consumeDiffViewportResetRequest(request)
    horizontalScrollState.scrollTo(0)
    // The horizontal jump is instant, but this vertical scroll animates, so invoke suspends until
    // it finishes.
    verticalScrollState.animateScrollTo(0)
  }
}
