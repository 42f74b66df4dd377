/*
 * A history icon button in the top bar that toggles a popup menu of the recent conversations, with
 * each conversation's own flag marking the current one. Picking an entry sends a
 * select-conversation event with its id. The only local state is whether the menu is open.
 */
package com.google.studiobot.ui.trajectory

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.studiobot.ui.TopBarUiState
import com.google.studiobot.ui.TrajectoryEvent
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.PopupMenu
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/** The top bar's history button: a menu of the recent conversations; picking one selects it. */
@Composable
fun RecentConversationsMenu(
  state: TopBarUiState,
  onEvent: (TrajectoryEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  var open by remember { mutableStateOf(false) }
  // With a shortcut X the label reads "History (X)", and without one it reads "History". The label
  // is used as both the tooltip and the icon's description.
  val label = state.cycleConversationsShortcut?.let { "History ($it)" } ?: "History"
  Box {
    TrajectoryTooltip(tooltip = { Text(label) }) {
      // The button is disabled while there are no conversations, so an empty menu cannot be
      // opened. The modifier passed in goes on the button rather than on the outer box.
      IconButton(onClick = { open = !open }, enabled = state.conversations.isNotEmpty(), modifier = modifier) {
        Icon(key = AllIconsKeys.Vcs.Commits, contentDescription = label)
      }
    }
    if (open) {
      PopupMenu(onDismissRequest = { open = false; true }, horizontalAlignment = Alignment.End) {
        for (conversation in state.conversations) {
          selectableItem(selected = conversation.isSelected, onClick = { onEvent(TrajectoryEvent.SelectConversation(conversation.id)) }) {
            Text(conversation.title)
          }
        }
      }
    }
  }
}
