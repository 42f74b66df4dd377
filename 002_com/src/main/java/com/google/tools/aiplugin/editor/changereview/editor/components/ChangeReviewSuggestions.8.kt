package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import com.google.tools.aiplugin.editor.changereview.session.FixState
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

// Editor for a suggestion's fix prompt: an instructions row, a text area and
// the reset, cancel and save buttons.
@Composable
private fun SuggestionFixPromptEditor(
  element: SuggestionModel,
  fixState: FixState,
  isStagingRemoteComments: Boolean,
  viewModel: ChangeReviewViewModel,
  onClose: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val isRemoteReview = viewModel.isRemoteReview()
  // Text, reset and save are locked outside the selectable fix states or while remote comments are
  // staged; cancel always stays enabled.
  val isEditable = SUGGESTION_SELECTABLE_STATES.contains(fixState) && !isStagingRemoteComments
  // Remote reviews edit the comment to post instead of the fix prompt.
  val defaultText = if (isRemoteReview) element.defaultRemoteComment else element.fixPrompt

  val editedFixPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
  // A stored edit for this suggestion id takes precedence over the default text.
  val currentFixPrompt = editedFixPrompts[element.id] ?: defaultText

  val focusRequester = remember { FocusRequester() }

  // Request focus when the editor appears
  LaunchedEffect(Unit) {
    // Keyed on Unit, this runs once each time the editor enters composition.
    focusRequester.requestFocus()
  }

  // The outer padding spaces the card from its neighbours; the inner padding, applied after the
  // card style, insets the content within it.
  Column(
    modifier = modifier
      .fillMaxWidth()
      .padding(12.dp)
      .suggestionCardStyle()
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Instructions header
    Row(
      modifier = Modifier.padding(bottom = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Icon(
        key = AllIconsKeys.Actions.Edit,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
      )
      Spacer(Modifier.width(6.dp))
      Text(
        text = if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment.instructions")
        else ChangeReviewBundle.message("change.review.suggestions.edit.instructions"),
        color = JewelTheme.globalColors.text.info,
        style = JewelTheme.typography.labelTextStyle.copy(fontSize = 12.sp)
      )
    }

    // The text field takes currentFixPrompt only on first composition; later changes to the stored
    // prompt do not replace text already being edited.
    val textFieldState = rememberTextFieldState(currentFixPrompt)

    // Multi-line text field
    TextArea(
      state = textFieldState,
      modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 60.dp, max = 250.dp)
        .testTag("SuggestionFixPromptTextArea_${element.id}")
        .focusRequester(focusRequester),
      enabled = isEditable,
      placeholder = {
        Text(
          if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment.placeholder")
          else ChangeReviewBundle.message("change.review.suggestions.edit.placeholder")
        )
      },
      decorationBoxModifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp)
    )

    Spacer(Modifier.height(8.dp))

    // Action Buttons
    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.Top
    ) {
      // Reset Button
      val isDefault = textFieldState.text.contentEquals(defaultText)
      // Reset compares against the default rather than the saved prompt, so it stays enabled while
      // a saved edit is shown.
      val isResetEnabled = !isDefault && isEditable
      val onReset = remember(textFieldState, defaultText) {
        {
          textFieldState.setTextAndPlaceCursorAtEnd(defaultText)
        }
      }
      OutlinedButton(
        onClick = onReset,
        modifier = Modifier.testTag("ResetEditFixPromptButton_${element.id}"),
        enabled = isResetEnabled
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.reset"))
      }

      // The weighted spacer pushes cancel and save to the right edge.
      Spacer(Modifier.weight(1f))

      // Cancel Button
      OutlinedButton(
        onClick = onClose,
        modifier = Modifier.testTag("CancelEditFixPromptButton_${element.id}")
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.cancel"))
      }

      Spacer(Modifier.width(8.dp))

      // Save Button
      val isModified = !textFieldState.text.contentEquals(currentFixPrompt)
      val isNotBlank = !textFieldState.text.isBlank()
      // Save compares against the current prompt, not the default, so restoring the default after
      // a saved edit can still be saved. Blank text can never be saved.
      val isSaveEnabled = isModified && isNotBlank && isEditable
      val onSave = remember(textFieldState, defaultText, viewModel, element, onClose) {
        {
          val newPrompt = textFieldState.text.toString()
          // Saving text equal to the default clears the stored edit rather than storing a copy, so
          // a missing entry for the id always means "use the default".
          if (newPrompt == defaultText) {
            viewModel.fixController.clearEditedFixPrompt(element.id)
          } else {
            viewModel.fixController.setEditedFixPrompt(element.id, newPrompt)
          }
          onClose()
        }
      }
      DefaultButton(
        onClick = onSave,
        modifier = Modifier.testTag("SaveEditFixPromptButton_${element.id}"),
        enabled = isSaveEnabled
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.save"))
      }
    }
  }
}
