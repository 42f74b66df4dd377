/*
 * A top-bar icon button that toggles a popup menu of the agents in the selector state, with each
 * agent's own selected flag marking its item. Choosing an item wraps that agent's id in an
 * agent-selection trajectory event and hands it to the caller. The only state kept here is whether
 * the menu is open.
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
import com.google.studiobot.ui.AgentSelectionEvent
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.TrajectoryEvent
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.PopupMenu
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/** The agent selector of the top bar: a menu of the agents; picking one sends [AgentSelectionEvent.SelectAgent]. */
@Composable
fun AgentSelectorDropdown(
  state: AgentSelectorUiState,
  onEvent: (TrajectoryEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Remembered per composition, so the menu's open state survives recomposition but not removal of
  // the dropdown.
  var open by remember { mutableStateOf(false) }
  val selectedName = state.selectedAgent?.displayName
  Box(modifier) {
    // With no selected agent, the tooltip reads "Agent" and the icon has no content description.
    TrajectoryTooltip(tooltip = { Text(selectedName ?: "Agent") }) {
      IconButton(onClick = { open = !open }) { Icon(key = AllIconsKeys.General.ChevronDown, contentDescription = selectedName) }
    }
    if (open) {
      // Dismissing the menu clears the open flag and returns true. A click on the button while it
      // is open also closes it, since the button toggles the flag.
      PopupMenu(onDismissRequest = { open = false; true }, horizontalAlignment = Alignment.End) {
        for (agent in state.agents) {
          selectableItem(
            selected = agent.isSelected,
            onClick = { onEvent(TrajectoryEvent.AgentSelection(AgentSelectionEvent.SelectAgent(agent.id))) },
          ) {
            Text(agent.displayName)
          }
        }
      }
    }
  }
}
