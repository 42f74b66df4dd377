package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.FixState
import org.jetbrains.jewel.ui.component.Checkbox

// Selection checkbox placed in the row of an overview suggestion card.
@Composable
private fun RowScope.SuggestionCheckbox(
  element: com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel,
  viewModel: ChangeReviewViewModel,
  fixState: FixState,
  editedPrompts: State<Map<String, String>>,
  existingRemoteThreads: State<Map<String, RemoteReviewThread>>,
  isStagingRemoteComments: State<Boolean>,
) {
  // An edited prompt wins even when it is empty, because only a missing entry falls back; an edit
  // cleared to blank disables remote staging.
  val currentPromptText = editedPrompts.value[element.id] ?: element.defaultRemoteComment

  val hasNonBlankComment = currentPromptText.isNotBlank()
  // Locations with a blank file path do not count as an inline anchor.
  val hasLocation = element.locations.any { it.filePath.isNotBlank() }

  // Disable the remote checkbox for edge cases where there is nowhere to stage the comment:
  // - general comment (no inline anchor) and no reply target OR target missing from the loaded
  //   threads list.
  val hasRemoteAnchor =
    hasLocation ||
      (element.replyToThreadId != null &&
        existingRemoteThreads.value.containsKey(element.replyToThreadId))
  // Outside a remote review the checkbox is never blocked by comment or anchor; in a remote review
  // it needs both a non-blank comment and an anchor.
  val canStageRemote = !viewModel.isRemoteReview || (hasNonBlankComment && hasRemoteAnchor)
  val disabledReason =
    if (viewModel.isRemoteReview && !canStageRemote) {
      // The anchor check comes first, so a suggestion that is both unanchored and blank reports
      // the unanchored reason.
      if (!hasRemoteAnchor) {
        ChangeReviewBundle.message("change.review.suggestions.remote.disabled.unanchored")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.remote.disabled.blank")
      }
    } else null

  val isSelected = fixState in SUGGESTION_CHECKED_STATES
  // The checkbox is also locked while remote comments are being staged.
  val isEnabled =
    fixState in SUGGESTION_SELECTABLE_STATES && canStageRemote && !isStagingRemoteComments.value

  Checkbox(
    checked = isSelected,
    onCheckedChange = { checked ->
      if (checked) {
        viewModel.fixController.updateFixState(element.id, FixState.SELECTED)
      } else {
        // Unchecking always resets to DEFAULT rather than restoring any earlier state.
        viewModel.fixController.updateFixState(element.id, FixState.DEFAULT)
      }
    },
    modifier =
      Modifier.padding(end = 8.dp)
        .semantics {
          if (viewModel.isRemoteReview) {
            contentDescription =
              ChangeReviewBundle.message("change.review.suggestions.select.comment", element.summary)
          } else {
            contentDescription =
              ChangeReviewBundle.message("change.review.suggestions.select.fix", element.summary)
          }
          if (disabledReason != null) {
            stateDescription = disabledReason
          }
        }
        .testTag("SuggestionCheckbox_${element.summary}"),
    enabled = isEnabled,
  )
}
