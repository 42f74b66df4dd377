/*
 * Shows an editable placeholder prompt card only while the journey has no action values, so the
 * user can type a first action. Each edit passes through a text-edit transformation that hands the
 * shared text state and the edit to the caller's callback. The card requests focus when it first
 * appears, and gaining focus reports that no prompt is selected.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import com.android.studio.ml.journeys.TestStatus
import com.android.studio.ml.journeys.view.UserTextEdit
import com.android.studio.ml.journeys.view.userTextEditTransformation

@Composable
fun JourneyEmptyAction(
  context: JourneyActionPromptsState,
  onEmptyActionEdited: (TextFieldState, UserTextEdit) -> Boolean,
  onVerticalDividerOffsetMeasured: (Dp) -> Unit = {},
) {
  val journey = context.model
  // Returning before the remember calls means that once actions exist, the remembered text, focus
  // and transformation are dropped; if the list empties again, they start fresh with "".
  if (journey.actionValueList.isNotEmpty()) {
    return
  }
  val textState = remember { TextFieldState("") }
  var doesHaveFocus by remember { mutableStateOf(false) }
  val focusRequester = remember { FocusRequester() }
  // The transformation is remembered once, so this keeps it calling the newest callback without
  // rebuilding it.
  val currentOnEmptyActionEdited by rememberUpdatedState(onEmptyActionEdited)
  val inputTransformation = remember {
    userTextEditTransformation { currentOnEmptyActionEdited(textState, it) }
  }
  // Keyed on Unit, focus is requested once per entry into composition, not on every recomposition.
  LaunchedEffect(Unit) { focusRequester.requestFocus() }

  val modifier =
    Modifier.onFocusChanged {
        doesHaveFocus = it.hasFocus
        // Is there a better way to detect focus??
        if (doesHaveFocus) {
          context.listener.onPromptSelected(null)
        }
      }
      .pointerInput(Unit) { detectTapGestures(onTap = { focusRequester.requestFocus() }) }

  // A placeholder card has no test status, drag, hover or menu.
  JourneyActionPromptCard(
    modifier = modifier,
    journeyEditorStyling = context.journeyEditorStyling,
    textState = textState,
    inputTransformation = inputTransformation,
    testStatus = TestStatus.NONE,
    focusRequester = focusRequester,
    isDraggable = false,
    hasFocus = doesHaveFocus,
    isHovered = false,
    menuItems = null,
    onVerticalDividerOffsetMeasured = onVerticalDividerOffsetMeasured,
  )
}
