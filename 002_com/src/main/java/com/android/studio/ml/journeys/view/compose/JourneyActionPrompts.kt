/*
 * Shows journey actions as an editable, scrollable list, with a vertical divider drawn over the
 * list. The top composable builds a JourneyActionPromptsState from the model, listener, keymap and
 * styling, then lays out the lazy column and the divider in one Box. The column keeps a local
 * focus request. Three things set it: the model's pending focus request, next/previous navigation
 * between prompts, and an edit of the trailing empty placeholder that creates a new action. The
 * model's pending request is cleared once it has been handled. LazyListVisibleItemScroller then
 * scrolls the focused index into view.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.android.studio.ml.journeys.JourneysEditorViewModel
import com.android.studio.ml.journeys.view.JourneysEditorViewListener
import com.android.studio.ml.journeys.view.SimpleKeyMap
import com.android.studio.ml.journeys.view.composableutils.ensureIndexVisible
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer

/**
 * Composable that displays and provides an editable view of journey actions.
 */
@Composable
internal fun JourneyActionPrompts(
  modifier: Modifier = Modifier,
  journeyEditorStyling: JourneyEditorStyling,
  simpleKeymap: SimpleKeyMap,
  model: JourneysEditorViewModel,
  listener: JourneysEditorViewListener
) {
  val log = Logger.getInstance("JourneyActionPrompts")
  // Recreated whenever the model, listener, keymap or styling changes.
  val actionPromptsState = remember(model, listener, simpleKeymap, journeyEditorStyling) {
    // A new state holder also resets the column's focus request, because that state is remembered
    // with actionPromptsState as its key.
    JourneyActionPromptsState(model, listener, simpleKeymap, journeyEditorStyling).also {
      if (log.isDebugEnabled) log.debug("Created new instance of ${JourneyActionPromptsState::class.java}: $it")
    }
  }

  Box(
    modifier = modifier.fillMaxSize(),
    contentAlignment = Alignment.TopStart,
  ) {
    // Use Box here since the divider needs to be drawn on top of the lazy column.
    // Capture the state in a remembered state holder
    val dividerXOffsetState = remember { mutableStateOf<Dp?>(null).also {
      if (log.isDebugEnabled) log.debug("Created new mutable state of dividerXOffsetState: $it")
    }}

    // Each measured offset replaces the previous one, so the divider follows the latest report
    // from any item. Until the first report the value stays null and no divider is drawn.
    JourneyActionPromptsLazyColumn(actionPromptsState) { dividerXOffsetState.value = it }

    // This is composed after the column, so within the Box it is drawn on top of the prompts.
    FullHeightVerticalDivider(
        journeyEditorStyling.actionCard.verticalDividerColor, dividerXOffsetState.value)
  }
}

/** Composable that renders the journey actions in a lazy column. */
@Composable
private fun JourneyActionPromptsLazyColumn(
  actionPromptsState: JourneyActionPromptsState,
  onVerticalDividerOffsetMeasured: (Dp) -> Unit,
) {
  val log = Logger.getInstance("JourneyActionPromptsLazyColumn")
  if (log.isDebugEnabled) log.debug("Rendering lazy column of action prompts")

  val model = actionPromptsState.model

  val lazyListState = rememberLazyListState()

  // Index of the action prompt that should receive the focus, if any.
  val focusRequestState = remember(actionPromptsState) {
    mutableStateOf<ActionPromptFocusRequest?>(null).also {
      if (log.isDebugEnabled) log.debug("Created new mutable state of focusRequestState: $it")
    }
  }
  // Reduces the request to its prompt index, so the scroller reacts only to the index. For
  // example, a request for index 3 at column 5 yields 3.
  val currentSelectedIndex = remember(focusRequestState.value) { derivedStateOf { focusRequestState.value?.actionPromptIndex } }

  // Passing the list size lets the scroller ignore indices outside the list. Examples are -1 from
  // moving up out of the first prompt, or size from moving down out of the last.
  LazyListVisibleItemScroller(lazyListState, model.actionValueList.size, currentSelectedIndex.value)

  // Focus request coming from the model.
  val focusRequest = model.pendingFocusRequest.value
  // Restarts only when the pending request changes. A negative index from findPromptIndex means
  // the action was not found, and the current focus is kept.
  LaunchedEffect(focusRequest) {
    focusRequest?.let { actionFocusRequest ->
      val actionIndex = model.findPromptIndex(actionFocusRequest)
      if (log.isDebugEnabled) log.debug("Focus request from model: $actionIndex")

      if (actionIndex >= 0) {
        focusRequestState.value = ActionPromptFocusRequest(actionIndex)
      }

      // Clear the pending request if it is still the one handled here.
      if (model.pendingFocusRequest.value === focusRequest) {
        // Setting this to null restarts the effect with a null request, which does nothing.
        model.pendingFocusRequest.value = null
      }
    }
  }

  // The container and the LazyColumn share lazyListState, so the scrollbar tracks the column's
  // scroll position.
  VerticallyScrollableContainer(lazyListState) {
    LazyColumn(
      modifier = Modifier
        .background(Color.Transparent)
        .testTag("JourneyEditor.editor.actions"),
      state = lazyListState,
      contentPadding = PaddingValues(0.dp),
      verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
      // Items are keyed by their textState, so each prompt keeps its composition when actions are
      // inserted or removed above it. LazyColumn requires these keys to be unique.
      itemsIndexed(model.actionValueList, key = { _, state -> state.textState }) { itemIndex, actionPrompt ->
        JourneyActionPrompt(
          actionPromptsState = actionPromptsState,
          lazyListState = lazyListState,
          itemIndex = itemIndex,
          item = actionPrompt,
          actionPromptFocusRequest = focusRequestState.value,
          onGotoNextPrompt = { lastLineColumnIndex ->
            if (log.isDebugEnabled) log.debug("onGotoNextPrompt for item $itemIndex (lastLineColumnIndex=$lastLineColumnIndex)")
            focusRequestState.value = ActionPromptFocusRequest(
              itemIndex + 1,
              lastLineColumnIndex,
              ActionPromptFocusRequest.Origin.FromFirstLine)
          },
          onGotoPreviousPrompt = { firstLineColumnIndex ->
            if (log.isDebugEnabled) log.debug("onGotoPreviousPrompt for item $itemIndex (firstLineColumnIndex=$firstLineColumnIndex)")
            focusRequestState.value = ActionPromptFocusRequest(
              itemIndex - 1,
              firstLineColumnIndex,
              ActionPromptFocusRequest.Origin.FromLastLine)
          },
          onActionPromptIndexFocusChange = { focusRequestState.value = it?.let { ActionPromptFocusRequest(it) }},
          onVerticalDividerOffsetMeasured = onVerticalDividerOffsetMeasured,
        )
      }
      // The empty-action placeholder is always the last row, after every action.
      item {
        // The callback returns the listener's result, telling JourneyEmptyAction whether the edit
        // was accepted.
        JourneyEmptyAction(actionPromptsState, { placeholder, userTextAction ->
          val wasActionAdded = model.findPromptIndex(placeholder) >= 0
          val edited = actionPromptsState.listener.emptyActionEditedByUser(placeholder, userTextAction)
          // The index is looked up again after the edit, since the listener may have inserted the
          // placeholder into the list.
          val actionIndex = model.findPromptIndex(placeholder)
          if (edited && !wasActionAdded) {
            // The edit turned the placeholder into a new action; move the focus to it.
            if (actionIndex >= 0) {
              focusRequestState.value = ActionPromptFocusRequest(actionIndex)
            }
          }
          edited
        }, onVerticalDividerOffsetMeasured = onVerticalDividerOffsetMeasured)
      }
    }
  }
}

/**
 * Function that allows a vertical divider to extend the full height of its parent.
 */
@Composable
private fun FullHeightVerticalDivider(
    color: Color, dividerXOffset: Dp?,
) {
  val log = Logger.getInstance("FullHeightVerticalDivider")
  // A null offset means no item has reported a measurement yet.
  if (dividerXOffset != null) {
    if (log.isDebugEnabled) log.debug("Rendering vertical divider at offset: $dividerXOffset")
    // fillMaxHeight spans the Box's full height whatever the scroll position, and the offset
    // shifts the divider only horizontally.
    Divider(
        Orientation.Vertical,
        modifier = Modifier.fillMaxHeight().offset(dividerXOffset),
        color = color,
        thickness = 1.dp,
    )
  }
}

/**
 * Helper function that will scroll the current selected index of the lazy column into
 * view, when it changes to an index within the list.
 */
@Composable
fun LazyListVisibleItemScroller(
    lazyListState: LazyListState,
    itemCount: Int,
    visibleItemIndex: Int?
) {
    val log = Logger.getInstance("JourneyActionPrompts")
    // Keyed on the index alone, so a change in itemCount by itself does not scroll.
    LaunchedEffect(visibleItemIndex) {
      if (log.isDebugEnabled) log.debug("Visible item index changed to $visibleItemIndex")
      // A null index fails this range test, so the !! below only runs with a non-null value. With
      // itemCount 4, index 4 is ignored.
      if (visibleItemIndex in 0 until itemCount) {
        lazyListState.ensureIndexVisible(visibleItemIndex!!)
      }
    }
}
