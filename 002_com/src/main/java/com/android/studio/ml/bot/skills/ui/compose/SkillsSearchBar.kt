/*
 * A search text field that keeps a caller-owned query string and the field's own editable text
 * state in step. One effect copies the caller's query into the field when the two differ. A second
 * effect watches the field's text and reports only values that differ from the latest caller
 * query, so the caller is not told about its own value. A clear button appears only while there is
 * text, and the Down key is offered to an optional callback.
 */
package com.android.studio.ml.bot.skills.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.studio.ml.SmlBundle
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextField
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Compose-only Jewel TextField wrapper for skills search.
 *
 * Keeps [TextFieldState] internally and exposes a plain string contract:
 * - incoming external state via [searchQuery]
 * - outgoing user changes via [onSearchQueryChanged]
 */
@Composable
fun SkillsSearchBar(
  searchQuery: String,
  onSearchQueryChanged: (String) -> Unit,
  modifier: Modifier = Modifier,
  focusRequester: FocusRequester? = null,
  searchFieldTag: String = "skills.sidebar.searchField",
  searchClearButtonTag: String = "skills.sidebar.searchClearButton",
  placeholderText: String = SmlBundle.message("sml.studiobot.skills.sidebar.search.placeholder"),
  onNavigateDown: (() -> Boolean)? = null,
) {
  // The initial text is used only on first composition; later changes to searchQuery reach the
  // field through the LaunchedEffect below.
  val searchFieldTextState = rememberTextFieldState(initialText = searchQuery)
  // These wrappers let the long-running collector read the newest callbacks and query without
  // restarting its effect.
  val currentOnSearchQueryChanged = rememberUpdatedState(onSearchQueryChanged)
  val currentSearchQuery = rememberUpdatedState(searchQuery)
  val currentOnNavigateDown = rememberUpdatedState(onNavigateDown)
  // When the caller supplies no requester, a remembered local one is used, so the clear button can
  // still return focus to the field.
  val internalFocusRequester = focusRequester ?: remember { FocusRequester() }

  // Sync external state -> internal field.
  LaunchedEffect(searchQuery) {
    // This check avoids rewriting the text and moving the cursor to the end when the field already
    // holds the value, for example when the user's own edit comes back as searchQuery.
    if (searchFieldTextState.text.toString() != searchQuery) {
      searchFieldTextState.setTextAndPlaceCursorAtEnd(searchQuery)
    }
  }

  // Forward user edits as a simple string contract.
  LaunchedEffect(searchFieldTextState) {
    // snapshotFlow emits the current text first and then each changed value, so the initial text
    // also passes through the check below.
    snapshotFlow { searchFieldTextState.text.toString() }
      .collect { text ->
        if (text != currentSearchQuery.value) {
          // Text equal to the current query is skipped, such as the initial emission or a value
          // just set by the sync effect.
          currentOnSearchQueryChanged.value(text)
        }
      }
  }

  val clearSearchDescription = SmlBundle.message("sml.studiobot.skills.sidebar.search.clear")
  // This is rebuilt on every recomposition, and takeIf yields null for empty text, so the field
  // then shows no trailing icon.
  val clearSearchIcon: (@Composable () -> Unit)? =
    (@Composable {
      Tooltip(tooltip = { Text(clearSearchDescription) }) {
        // Emptying the state makes the collector report an empty string to the caller unless the
        // query is already empty.
        IconButton(
          onClick = {
            searchFieldTextState.setTextAndPlaceCursorAtEnd("")
            internalFocusRequester.requestFocus()
          },
          modifier =
            Modifier.size(16.dp)
              .pointerHoverIcon(PointerIcon.Default)
              .testTag(searchClearButtonTag),
        ) {
          Icon(
            key = AllIconsKeys.General.CloseSmall,
            contentDescription = clearSearchDescription,
            modifier = Modifier.size(14.dp),
            tint = Color.Unspecified,
          )
        }
      }
    })
      .takeIf { searchFieldTextState.text.isNotEmpty() }

  TextField(
    state = searchFieldTextState,
    modifier =
      modifier
        .fillMaxWidth()
        .focusRequester(internalFocusRequester)
        .semantics {
          // The placeholder text also serves as the accessible label, so it stays available after
          // the user types.
          contentDescription = placeholderText
        }
        .testTag(searchFieldTag)
        .onPreviewKeyEvent { event ->
          if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
          // Any modifier combination, such as Shift with Down, is passed on to the text field
          // unhandled.
          if (event.isCtrlPressed || event.isAltPressed || event.isMetaPressed || event.isShiftPressed) return@onPreviewKeyEvent false
          when (event.key) {
            // The callback's result decides the outcome: true consumes the key before the text
            // field sees it, and a missing callback leaves it unhandled.
            Key.DirectionDown -> currentOnNavigateDown.value?.invoke() ?: false
            else -> false
          }
        },
    placeholder = { Text(placeholderText, fontWeight = FontWeight.Light) },
    leadingIcon = { Icon(key = AllIconsKeys.Actions.Search, contentDescription = null) },
    trailingIcon = clearSearchIcon,
  )
}
