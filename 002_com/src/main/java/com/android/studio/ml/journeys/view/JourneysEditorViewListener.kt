package com.android.studio.ml.journeys.view

import androidx.compose.foundation.text.input.TextFieldState

/** Listener for UI events triggered when interacting with the *JourneysEditor*. */
interface JourneysEditorViewListener {

  /**
   * Called when the editor received the user focus (`true`) or lost focus (`false`).
   *
   * This excludes interactions with child components. So if the user is in the process of editing
   * a text field then the editor still `hasFocus` and won't trigger this event.
   */
  fun editorHasFocus(hasFocus: Boolean)

  /**
   * Called when the name of the journey is modified.
   *
   * @param edit the text buffer information. See *AutoEditor.onValueChange*.
   * @return Whether the value was accepted (`true` or not (`false`).
   */
  fun nameEditedByUser(edit: UserTextEdit): Boolean

  /**
   * Called when the description of the journey is modified.
   *
   * @param edit the text buffer information. See *AutoEditor.onValueChange*.
   * @return Whether the value was accepted (`true` or not (`false`).
   */
  fun descriptionEditedByUser(edit: UserTextEdit): Boolean

  /**
   * Called when a **new** action (prompt) is added by editing an empty space.
   *
   * @param placeholder the empty text field that the user interacted with.
   * @param edit the text buffer information. See *AutoEditor.onValueChange*.
   * @return Whether the value was accepted (`true` or not (`false`).
   */
  fun emptyActionEditedByUser(placeholder: TextFieldState, edit: UserTextEdit): Boolean

  /**
   * Called when a **new** action (prompt) is added at position *index*.
   *
   * @param index the zero based index of the new action.
   * @param focusedIndexAfter The index that will get focus.
   */
  fun addNewActionAt(index: Int, focusedIndexAfter: Int)

  /**
   * Called when the prompt of the action changes.
   *
   * @param actionPrompt the action prompt state that the user interacted with.
   * @param edit the text buffer information. See *AutoEditor.onValueChange*.
   * @return Whether the value was accepted (`true` or not (`false`).
   */
  fun actionEditedByUser(actionPrompt: TextFieldState, edit: UserTextEdit): Boolean

  /**
   * Called when an action is being removed.
   *
   * @param actionPrompt the action prompt state that the user removed.
   * @param focusedIndexAfter The index that will get focus.
   */
  fun removeAction(actionPrompt: TextFieldState, focusedIndexAfter: Int)

  /**
   * Called when user merges the current action with the next action.
   *
   * @param actionPrompt the action prompt state that the user interacted with.
   * @param focusedIndexAfter The index that will get focus
   */
  fun mergeActionWithNext(actionPrompt: TextFieldState, focusedIndexAfter: Int)

  /**
   * Called when user merges the current action with the previous action.
   *
   * @param actionPrompt the action prompt state that the user interacted with.
   * @param focusedIndexAfter The index that will get focus
   */
  fun mergeActionWithPrevious(actionPrompt: TextFieldState, focusedIndexAfter: Int)

  /**
   * Called when the index of the action has changed.
   *
   * @param actionPrompt the action prompt state that the user changed.
   * @param newIndex the new index to place the action at.
   * @param focusedIndexAfter The index that will get focus
   */
  fun moveAction(actionPrompt: TextFieldState, newIndex: Int, focusedIndexAfter: Int)

  /**
   * Called when the user splits the action into two actions.
   *
   * @param actionPrompt the action prompt state that the user splits.
   * @param textBefore the text content before the split.
   * @param textAfter the text content after the split.
   * @param focusedIndexAfter The index that will get focus
   */
  fun splitAction(
    actionPrompt: TextFieldState,
    textBefore: String,
    textAfter: String,
    focusedIndexAfter: Int,
  )

  /** Called when the user clicks on the *Run on device* button. */
  fun runOnDevice()

  /** Called when the user clicks on the *Run on device with agent* button. */
  fun runOnDeviceWithAgent()

  /** Called when a prompt or empty-prompt is chosen. Note that most editor interactions will
   * cause the selection to reset back to null (no selection).
   *
   * @param index the index of the new selection for highlighting.
   */
  fun onPromptSelected(index: Int?)

  /** Called when an action prompt focus changes. */
  fun onPromptFocusChanged(index: Int, hasFocus: Boolean)

  /** Called when the journey is created without any content. */
  fun initializeJourney()

  /** Called when the user clicks on the *Undo* button. */
  fun undo()

  /** Called when the user clicks on the *Redo* button. */
  fun redo()
}
