package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

import com.android.studio.ml.journeys.JourneyActionPrompt
import com.android.studio.ml.journeys.JourneyMenuItemData
import com.android.studio.ml.journeys.TestResult
import com.android.studio.ml.journeys.TestStatus
import com.android.studio.ml.journeys.view.UserTextEdit
import com.android.studio.ml.journeys.view.userTextEditTransformation
import com.android.studio.ml.journeys.view.composableutils.TextLayoutResultProvider
import com.android.studio.ml.journeys.view.composableutils.getColumnIndexForOffset
import com.android.studio.ml.journeys.view.composableutils.getMaxColumnIndexAtLine
import com.android.studio.ml.journeys.view.composableutils.isCaretOnLine
import com.android.studio.ml.journeys.view.composableutils.onLazyListItemDraggable
import com.android.studio.ml.journeys.view.composableutils.setCaretAtLineColumn
import com.android.tools.idea.log.LoggerWithFixedInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.keymap.KeymapUtil

import icons.StudioIconsCompose

import kotlin.math.min

private const val SHOW_POPUP_MENU_ACTION_ID = "ShowPopupMenu"

/**
 * Displays an editable action prompt of a Journey.
 *
 * Composable is designed to be used inside a LazyList (such as a LazyColumn).
 *
 * @param modifier Optional [Modifier] for this composable.
 * @param actionPromptsState The top level editor state used to share information between the
 *   [JourneyActionPrompt]s in the Journey.
 * @param lazyListState The [LazyListState] of the parent that is rendering this composable, used to
 *   move rows via drag and drop.
 * @param itemIndex The index of this action prompt in the Journey, where 0 represents the first
 *   prompt.
 * @param item The [JourneyActionPrompt] that backs this composable.
 * @param actionPromptFocusRequest Optional [ActionPromptFocusRequest] describing which prompt
 *  should have focus, and at what column, if any.
 * @param onGotoNextPrompt Invoked when the user takes an action that will move focus to the prompt
 *   below this prompt, with the column index the cursor should be positioned at.
 * @param onGotoPreviousPrompt Invoked when the user takes an action that will move focus to the
 *   prompt above this prompt, with the column index the cursor should be positioned at.
 * @param onActionPromptIndexFocusChange Invoked with the action prompt index that should be
 *   focused, or null once a focus request has been consumed.
 * @param onVerticalDividerOffsetMeasured Invoked with the measured [Dp] offset of the vertical
 *   divider.
 */
@Composable
fun JourneyActionPrompt(
  modifier: Modifier = Modifier,
  actionPromptsState: JourneyActionPromptsState,
  lazyListState: LazyListState,
  itemIndex: Int,
  item: JourneyActionPrompt,
  actionPromptFocusRequest: ActionPromptFocusRequest? = null,
  onGotoNextPrompt: (desiredColumnIndex: Int?) -> Unit,
  onGotoPreviousPrompt: (desiredColumnIndex: Int?) -> Unit,
  onActionPromptIndexFocusChange: (actionPromptIndex: Int?) -> Unit,
  onVerticalDividerOffsetMeasured: (verticalDividerOffset: Dp) -> Unit,
) {
  // The prefix tags every message from this prompt with its index.
  val logger = Logger.getInstance("JourneyActionPrompt").withPrefix(
    mapOf("actionPromptIndex" to itemIndex.toString())
  )

  val journeyModel = actionPromptsState.model
  val actionPromptListener = actionPromptsState.listener

  // With an empty list this compares against -1, so no prompt is last.
  val isLastActionPrompt = itemIndex == (journeyModel.actionValueList.size - 1)
  val isFirstActionPrompt = itemIndex == 0

  // Create persistent objects to compare over re-compositions.
  val focusRequester = remember { FocusRequester() }
  // Starts focused only when the initial request targets this index. After that, onFocusChanged
  // keeps it in sync.
  var focused by remember {
    mutableStateOf(actionPromptFocusRequest != null && itemIndex == actionPromptFocusRequest.actionPromptIndex)
  }
  val actionPromptTextLayoutResultProvider = remember {
    mutableStateOf<TextLayoutResultProvider?>(null)
  }

  var isDragging by remember { mutableStateOf(false) }
  val interactionSource = remember { MutableInteractionSource() }
  val isHovered by interactionSource.collectIsHoveredAsState()

  val valueEntry = item.textState
  // A prompt with no recorded result shows status NONE with no artifacts.
  val testResult =
    journeyModel.testResults.value.getOrDefault(itemIndex, TestResult(TestStatus.NONE, emptyList()))

  var isMenuExpanded by remember { mutableStateOf(false) }
  var isContextMenuButtonFocused by remember { mutableStateOf(false) }

  val journeyActionPromptsSize: Int = journeyModel.actionValueList.size
  // Delete stays enabled unless this is the only prompt and its text is empty.
  val isDeleteEnabled = (journeyModel.actionValueList.size > 1) || (valueEntry.text.isNotEmpty())

  // Clear any pending focus transfer when this prompt is placed at a different index.
  var isFocusTransferPending by remember { mutableStateOf(false) }
  LaunchedEffect(key1 = itemIndex) { isFocusTransferPending = false }

  // Marks a focus transfer as pending before requesting it, so that further key presses are
  // swallowed until the transfer completes.
  val lockedActionPromptIndexFocusChange: (Int) -> Unit =
    remember(onActionPromptIndexFocusChange) {
      { newFocusedActionPrompt: Int ->
        isFocusTransferPending = true
        // The flag is set before the callback so that key presses arriving during the request are
        // swallowed.
        onActionPromptIndexFocusChange(newFocusedActionPrompt)
      }
    }

  // Report focus changes of this prompt to the listener.
  LaunchedEffect(focused, itemIndex) {
    // This is keyed on itemIndex too, so a prompt moved to a new index reports its focus again
    // under that index.
    actionPromptListener.onPromptFocusChanged(itemIndex, focused)

    // Select this Action Prompt when it is in focus.
    if (focused) {
      actionPromptListener.onPromptSelected(itemIndex)
    }
  }

  // The raw callback is a key because lockedActionPromptIndexFocusChange is rebuilt from it.
  // Keeping the two in step prevents the menu items from holding a stale lambda.
  val contextMenuItemList = remember(actionPromptsState, itemIndex, valueEntry, journeyActionPromptsSize, onActionPromptIndexFocusChange, isDeleteEnabled) {
    createContextMenuItems(
      journeyActionPromptsState = actionPromptsState,
      itemIndex = itemIndex,
      textState = valueEntry,
      onActionPromptIndexFocusChange = lockedActionPromptIndexFocusChange,
      isDeleteEnabled = isDeleteEnabled,
    )
  }

  // Rebuilt only when the listener or text state changes, so edits are always reported against
  // this prompt's current text state.
  val actionTextInputTransformation = remember(actionPromptListener, valueEntry) {
    userTextEditTransformation { edit: UserTextEdit ->
      actionPromptListener.actionEditedByUser(valueEntry, edit)
    }
  }

  // Apply focus requests that target this prompt.
  ColumnIndexFocusHandler(
    actionPromptFocusRequest = actionPromptFocusRequest,
    actionPromptIndex = itemIndex,
    actionPromptTextLayoutResultProvider = actionPromptTextLayoutResultProvider,
    actionPromptTextState = valueEntry,
    focusRequester = focusRequester,
    onFocusRequestConsumed = { onActionPromptIndexFocusChange(null) },
  )

  // valueEntry is the drag key, so the row is tracked by its text state rather than its index.
  // Focus follows the moved row to toIndex.
  val dragAndDropModifier =
    modifier.onLazyListItemDraggable(
      lazyListState = lazyListState,
      itemIndex = itemIndex,
      key = valueEntry,
      itemsCount = journeyActionPromptsSize,
      onMove = { fromIndex, toIndex ->
        actionPromptListener.moveAction(
          actionPrompt = valueEntry,
          newIndex = toIndex,
          focusedIndexAfter = toIndex
        )
        onActionPromptIndexFocusChange(toIndex)
      },
      onUpdateHighlightState = { isSelected -> isDragging = isSelected },
    )

  val finalModifier =
    dragAndDropModifier
      .onFocusChanged { focusState ->
        if (logger.isTraceEnabled) {
          logger.trace("onFocusChanged: $focusState")
        }
        // The model is told about the change before local state updates, for every focus change,
        // including ones that do not start a transfer.
        journeyModel.onActionPromptFocusChanged(valueEntry, focusState.hasFocus)
        // The previous value must be read before the overwrite below to detect the loss of focus.
        val hadFocusPreviously = focused
        focused = focusState.hasFocus

        // Clear the transaction lock when focus is transferred to a different card.
        if (hadFocusPreviously && !focused) {
          isFocusTransferPending = false
        }
      }
      .hoverable(interactionSource)
      .pointerInput(Unit) {
        // Keyed on Unit so the tap detector is not restarted on recomposition; focusRequester is
        // remembered and stays the same.
        detectTapGestures(onTap = {
          // Ensure the card is focused when it is tapped.
          focusRequester.requestFocus()
        })
      }
      .onPreviewKeyEvent { keyEvent ->
        val shouldHandleEvent = focused && !isMenuExpanded && !isContextMenuButtonFocused
        when {
          !shouldHandleEvent -> false
          // Returning false lets the text field still receive the KeyUp. Because of this branch, a
          // pending transfer lasts at most until the key that started it is released.
          keyEvent.type == KeyEventType.KeyUp -> {
            // The key press that may have started a focus transfer has ended.
            isFocusTransferPending = false
            false
          }
          // Swallow key presses while a focus transfer is pending.
          keyEvent.type == KeyEventType.KeyDown && isFocusTransferPending -> true
          keyEvent.type == KeyEventType.KeyDown && isShowContextMenuEvent(keyEvent) -> {
            // Show the keyboard drop down action menu.
            isMenuExpanded = true
            true
          }
          else -> {
            // Match against all registered keyboard shortcuts.
            var transactionCreated = false
            when {
              // Branch order matters: the first matching binding wins. Context menu shortcuts are
              // checked only when no direct binding matches, so the Enter binding is always
              // handled by its own branch and never by the "Insert Row" item.
              actionPromptsState.directionDownKey.isKeyDown(keyEvent) -> {
                // When the caret is not on the last line, this returns false and the text field
                // moves the caret within this prompt.
                transactionCreated =
                  onCursorKeyDown(
                    actionPromptTextState = valueEntry,
                    actionPromptTextLayoutResultProvider =
                      actionPromptTextLayoutResultProvider,
                    isLastActionPrompt = isLastActionPrompt,
                    onGotoNextPrompt = onGotoNextPrompt,
                  )
                // Focus moves through onGotoNextPrompt rather than the locking lambda, so the lock
                // is set here.
                if (transactionCreated) {
                  isFocusTransferPending = true
                }
              }
              actionPromptsState.directionUpKey.isKeyDown(keyEvent) -> {
                transactionCreated =
                  onCursorKeyUp(
                    actionPromptTextState = valueEntry,
                    actionPromptTextLayoutResultProvider =
                      actionPromptTextLayoutResultProvider,
                    isFirstActionPrompt = isFirstActionPrompt,
                    onGotoPreviousPrompt = onGotoPreviousPrompt,
                  )
                if (transactionCreated) {
                  isFocusTransferPending = true
                }
              }
              actionPromptsState.backspaceKey.isKeyDown(keyEvent) -> {
                // Determine if the cursor is an empty selection at the beginning of the
                // action string.
                val cursorAtEmptyStartOfActionText =
                  valueEntry.selection.end == valueEntry.selection.start &&
                  valueEntry.selection.start == 0

                // The previous prompt's index is passed as currentIndex, and focus moves to that
                // prompt.
                if (!isFirstActionPrompt && cursorAtEmptyStartOfActionText) {
                  // Merge this action with the previous action prompt.
                  // This will shift focus to a different action prompt.
                  val actionPromptToFocus = itemIndex - 1
                  actionPromptListener.mergeActionWithPrevious(
                    actionPrompt = valueEntry,
                    focusedIndexAfter = actionPromptToFocus,
                  )
                  lockedActionPromptIndexFocusChange(actionPromptToFocus)
                  transactionCreated = true
                }
              }
              actionPromptsState.deleteKey.isKeyDown(keyEvent) -> {
                // Determine if the cursor is an empty selection at the end of the action
                // string.
                val cursorAtEmptyEndOfActionText =
                  valueEntry.selection.end == valueEntry.selection.start &&
                  valueEntry.selection.end == valueEntry.text.length

                // No focus change is requested here; focus stays on this prompt's index.
                if (!isLastActionPrompt && cursorAtEmptyEndOfActionText) {
                  // Merge this action with the next action prompt.
                  actionPromptListener.mergeActionWithNext(
                    actionPrompt = valueEntry,
                    focusedIndexAfter = itemIndex,
                  )
                  transactionCreated = true
                }
              }
              actionPromptsState.enterKey.isKeyDown(keyEvent) -> {
                val actionPromptToFocus = itemIndex + 1
                // At the start:
                // * Insert a new empty line at the current position.
                // At the end:
                // * Insert a new empty line at the position after.
                // In the middle:
                // * Split the action string at the current cursor position.
                // In all cases focus moves to the following prompt.
                val caretAtLastOffset = valueEntry.selection.start
                // For empty text the offset is 0, and the first branch wins. The new prompt is
                // inserted above, and focus goes to itemIndex + 1, where this prompt now sits. The
                // split uses selection.start, so any selected text ends up in the following
                // prompt. Example: "abcd" with the caret at 2 becomes "ab" and "cd".
                when (caretAtLastOffset) {
                  0 -> {
                    actionPromptListener.addNewActionAt(
                      index = itemIndex,
                      focusedIndexAfter = actionPromptToFocus,
                    )
                  }
                  valueEntry.text.length -> {
                    actionPromptListener.addNewActionAt(
                      index = itemIndex + 1,
                      focusedIndexAfter = actionPromptToFocus,
                    )
                  }
                  else -> {
                    val lastValueStr =
                      valueEntry.text.subSequence(0, caretAtLastOffset).toString()
                    val nextValueStr =
                      valueEntry.text
                        .subSequence(caretAtLastOffset, valueEntry.text.length)
                        .toString()
                    actionPromptListener.splitAction(
                      actionPrompt = valueEntry,
                      textBefore = lastValueStr,
                      textAfter = nextValueStr,
                      focusedIndexAfter = actionPromptToFocus,
                    )
                  }
                }
                lockedActionPromptIndexFocusChange(actionPromptToFocus)
                transactionCreated = true
              }
              else -> {
                // A key binding associated with an entry in the Context Menu, if any.
                val menuItem =
                  contextMenuItemList.firstOrNull { it.shortcut?.isKeyDown(keyEvent) ?: false }
                // A disabled item does not consume the key, so the event is forwarded.
                if (menuItem != null && menuItem.enabled) {
                  menuItem.onClick()
                  transactionCreated = true
                }
              }
            }
            // True consumes the event so the text field does not also handle it.
            transactionCreated
          }
        }
      }

  JourneyActionPromptCard(
    modifier = finalModifier,
    journeyEditorStyling = actionPromptsState.journeyEditorStyling,
    textState = valueEntry,
    inputTransformation = actionTextInputTransformation,
    testStatus = testResult.testStatus,
    actionPromptIndex = itemIndex,
    actionPromptCount = journeyModel.actionValueList.size,
    artifactsList = testResult.artifacts,
    focusRequester = focusRequester,
    isHovered = isHovered,
    hasFocus = focused,
    isDraggable = true,
    isDragging = isDragging,
    isMenuExpanded = isMenuExpanded,
    onMenuExpandedChange = { isMenuExpanded = it },
    isContextMenuButtonFocused = isContextMenuButtonFocused,
    onContextMenuButtonFocusChanged = { isContextMenuButtonFocused = it },
    menuItems = contextMenuItemList,
    onVerticalDividerOffsetMeasured = onVerticalDividerOffsetMeasured,
    onTextLayout = { textLayoutProvider ->
      // Keep the latest text layout, used for caret navigation between prompts.
      if (logger.isTraceEnabled) {
        val idLogContext = itemIndex
        logger.trace(
          "Text layout result changed for item $idLogContext (textLayoutResultProvider=$textLayoutProvider)"
        )
      }
      actionPromptTextLayoutResultProvider.value = textLayoutProvider
    },
  )
}

/** Returns whether or not this action's key event should open the context menu. */
private fun isShowContextMenuEvent(keyEvent: KeyEvent): Boolean {
  // Only KeyDown opens the menu, so a single press does not trigger it twice.
  return when (keyEvent.type) {
    KeyEventType.KeyDown -> {
      // Use the AWT event, if available, to check whether this key matches the Show Popup Menu
      // action; otherwise fall back to the Menu key.
      val awtEvent = keyEvent.awtEventOrNull
      // Without an AWT event the keymap cannot be consulted, so only the Menu key opens the menu.
      if (awtEvent == null) {
        keyEvent.key == Key.Menu
      } else {
        KeymapUtil.isEventForAction(awtEvent, SHOW_POPUP_MENU_ACTION_ID)
      }
    }
    else -> false
  }
}

/**
 * If the text field cursor is on the last line of this prompt, moves focus to the next prompt,
 * passing the cursor's column index to it.
 *
 * @return true if focus was moved, false otherwise (the key event should be forwarded.)
 */
private fun onCursorKeyDown(
  actionPromptTextState: TextFieldState,
  actionPromptTextLayoutResultProvider: MutableState<TextLayoutResultProvider?>,
  isLastActionPrompt: Boolean,
  onGotoNextPrompt: (desiredColumnIndex: Int?) -> Unit,
): Boolean {
  // The last prompt returns false, and the text field handles Down itself.
  return when {
    isLastActionPrompt -> false
    else -> {
      // A missing layout result yields false. The return inside let exits onCursorKeyDown, not
      // just the lambda.
      actionPromptTextLayoutResultProvider.value?.textLayoutResult?.let { layoutResult ->
        if (!layoutResult.isCaretOnLine(actionPromptTextState.selection, layoutResult.lineCount - 1)) {
          return false
        }
        // The column is measured on the last line. For example, a caret three characters into the
        // last line gives 3.
        val targetColumnIndex: Int =
          layoutResult.getColumnIndexForOffset(
            line = layoutResult.lineCount - 1,
            offset = actionPromptTextState.selection.start
          )
        onGotoNextPrompt(targetColumnIndex)
        true
      } ?: false
    }
  }
}

/**
 * If the text field cursor is on the first line of this prompt, moves focus to the previous
 * prompt, passing the cursor's column index to it.
 *
 * @return true if focus was moved, false otherwise (the key event should be forwarded.)
 */
private fun onCursorKeyUp(
  actionPromptTextState: TextFieldState,
  actionPromptTextLayoutResultProvider: MutableState<TextLayoutResultProvider?>,
  isFirstActionPrompt: Boolean,
  onGotoPreviousPrompt: (desiredColumnIndex: Int?) -> Unit,
): Boolean {
  return when {
    // The first prompt returns false, and the text field handles Up itself.
    isFirstActionPrompt -> false
    else -> {
      actionPromptTextLayoutResultProvider.value?.textLayoutResult?.let { layoutResult ->
        if (!layoutResult.isCaretOnLine(actionPromptTextState.selection, 0)) {
          // This returns from onCursorKeyUp, leaving the event to the text field when the caret is
          // below the first line.
          return false
        }
        val targetColumnIndex: Int =
          layoutResult.getColumnIndexForOffset(
            line = 0,
            offset = actionPromptTextState.selection.start
          )
        onGotoPreviousPrompt(targetColumnIndex)
        true
      } ?: false
    }
  }
}

/**
 * Constructs the Journey Action Prompt context menu item list.
 */
private fun createContextMenuItems(
  journeyActionPromptsState: JourneyActionPromptsState,
  itemIndex: Int,
  textState: TextFieldState,
  onActionPromptIndexFocusChange: (actionPromptIndex: Int) -> Unit,
  isDeleteEnabled: Boolean,
) =
  listOf(
    JourneyMenuItemData(
      menuIcon = StudioIconsCompose.Common.add,
      menuText = "Insert Row",
      shortcut = journeyActionPromptsState.enterKey,
      onClick = {
        val prevActionIndex = itemIndex + 1
        journeyActionPromptsState.listener.addNewActionAt(itemIndex + 1, prevActionIndex)
        onActionPromptIndexFocusChange(prevActionIndex)
      },
      enabled = true,
    ),
    JourneyMenuItemData(
      menuIcon = StudioIconsCompose.LayoutEditor.Toolbar.arrowUp,
      menuText = "Move Row Up",
      shortcut = journeyActionPromptsState.moveLineUpKey,
      onClick = {
        val swapIndex = itemIndex - 1
        journeyActionPromptsState.listener.moveAction(textState, swapIndex, swapIndex)
        onActionPromptIndexFocusChange(swapIndex)
      },
      enabled = itemIndex > 0,
    ),
    JourneyMenuItemData(
      menuIcon = StudioIconsCompose.LayoutEditor.Toolbar.arrowDown,
      menuText = "Move Row Down",
      shortcut = journeyActionPromptsState.moveLineDownKey,
      onClick = {
        val swapIndex = itemIndex + 1
        journeyActionPromptsState.listener.moveAction(textState, swapIndex, swapIndex)
        onActionPromptIndexFocusChange(swapIndex)
      },
      enabled = itemIndex < (journeyActionPromptsState.model.actionValueList.size - 1),
      paddingEnabledAfterItem = true,
    ),
    JourneyMenuItemData(
      menuIcon = StudioIconsCompose.Common.delete,
      menuText = "Delete Row",
      shortcut = journeyActionPromptsState.shiftDeleteKey,
      onClick = {
        val lastIndex = journeyActionPromptsState.model.actionValueList.size - 1
        val prevActionIndex =
          if (itemIndex == lastIndex && itemIndex > 0) {
            // Focus the previous row when the last row is deleted.
            itemIndex - 1
          } else itemIndex
        onActionPromptIndexFocusChange(prevActionIndex)
        journeyActionPromptsState.listener.removeAction(textState, prevActionIndex)
        if (journeyActionPromptsState.model.actionValueList.isEmpty()) {
          // If there are no more journey prompts, insert a new one.
          journeyActionPromptsState.listener.addNewActionAt(index = 0, focusedIndexAfter = 0)
        }
      },
      enabled = isDeleteEnabled,
    ),
  )

/**
 * When [actionPromptFocusRequest] targets this prompt, places the caret at the requested column
 * (if any), requests focus and then reports the request as consumed.
 */
@Composable
private fun ColumnIndexFocusHandler(
  actionPromptFocusRequest: ActionPromptFocusRequest?,
  actionPromptIndex: Int,
  actionPromptTextLayoutResultProvider: MutableState<TextLayoutResultProvider?>,
  actionPromptTextState: TextFieldState,
  focusRequester: FocusRequester,
  onFocusRequestConsumed: () -> Unit,
) {
  // Only the targeted prompt launches the effect; other prompts skip it.
  if (actionPromptFocusRequest != null && actionPromptIndex == actionPromptFocusRequest.actionPromptIndex) {
    val logger = Logger.getInstance("ColumnIndexFocusHandler").withPrefix(
      mapOf("actionPromptIndex" to actionPromptIndex.toString())
    )
    // Keyed on the request object: a new request reruns the effect even for the same index, while
    // recomposing with the same request does not.
    LaunchedEffect(key1 = actionPromptFocusRequest) {
      val desiredColumnIndex = actionPromptFocusRequest.desiredColumnIndex
      if (desiredColumnIndex != null) {
        // Without a layout result the caret is left where it is, but focus is still requested
        // below.
        actionPromptTextLayoutResultProvider.value?.textLayoutResult?.let { layoutResult ->
          // Set the caret position.
          var targetLineIndex: Int
          var targetColumnIndex: Int

          when (actionPromptFocusRequest.desiredColumnOffsetOrigin) {
            ActionPromptFocusRequest.Origin.FromFirstLine -> {
              targetLineIndex = 0
              val maxColumnIndex: Int = layoutResult.getMaxColumnIndexAtLine(targetLineIndex)
              // The column is clamped to the line's length. For example, desired column 12 on a
              // line whose max column index is 5 gives 5.
              targetColumnIndex = min(desiredColumnIndex, maxColumnIndex)
            }
            ActionPromptFocusRequest.Origin.FromLastLine -> {
              targetLineIndex = layoutResult.lineCount - 1
              val maxColumnIndex: Int = layoutResult.getMaxColumnIndexAtLine(targetLineIndex)
              targetColumnIndex = min(desiredColumnIndex, maxColumnIndex)
            }
          }

          if (logger.isDebugEnabled) {
            logger.debug(
              "Setting caret position of action prompt index=$actionPromptIndex to (line=$targetLineIndex, column=$targetColumnIndex) (textState=$actionPromptTextState)"
            )
          }

          actionPromptTextState.setCaretAtLineColumn(
            layoutResult = layoutResult,
            lineNumber = targetLineIndex,
            columnIndex = targetColumnIndex,
          )
        }
      }

      // Focus is requested after the caret is placed. Reporting the request as consumed afterwards
      // lets the caller reset it to null, which stops the effect from launching again.
      focusRequester.requestFocus()
      onFocusRequestConsumed()
    }
  }
}

/** Returns a [Logger] that adds [information] to every message logged through it. */
fun Logger.withPrefix(information: Map<String, String>): Logger =
  LoggerWithFixedInfo(this, information)
