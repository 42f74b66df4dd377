/*
 * Draws the header of the trajectory tool window from a TopBarUiState: a bold one-line title, or
 * an empty weighted spacer when there is no title, then a row of action controls and a horizontal
 * divider underneath. The composables hold no state of their own. Every button turns a click into
 * a TrajectoryEvent and passes it to the caller's onEvent callback. The row's minimum height comes
 * from rememberHeaderRowMinHeight, which reads the Jewel icon button metrics, so the row is sized
 * to fit a standard icon button.
 */
package com.google.studiobot.ui.trajectory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.ExpandEditorButtonUiState
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.OpenInNewTabButtonState
import com.google.studiobot.ui.TopBarUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.V2Bundle
import icons.SmlIconsCompose
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.iconButtonStyle

/**
 * Public vertical padding of the TopBar row. It is applied outside the minimum height, so the row
 * is at least the header minimum height plus 4 dp above and 4 dp below.
 */
val HeaderRowVerticalPadding = 4.dp

/**
 * Minimum height of a header row: the icon button's minimum height plus its vertical padding.
 */
@Composable
fun rememberHeaderRowMinHeight(): Dp {
  val iconButtonStyle = JewelTheme.iconButtonStyle
  // Keyed on the style, so the sum is recomputed only when the theme's icon button style changes.
  // For example, 3 dp top padding, 3 dp bottom padding and a 16 dp minimum height give 22 dp.
  return remember(iconButtonStyle) {
    val metrics = iconButtonStyle.metrics
    (metrics.padding.calculateTopPadding() + metrics.padding.calculateBottomPadding()) +
      metrics.minSize.height
  }
}

/**
 * Top bar showing the conversation title and its action buttons, with a divider below.
 */
@Composable
fun TopBar(
  state: TopBarUiState,
  onEvent: (TrajectoryEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  // This is computed once per composition and reused as the row's minimum content height.
  val headerMinContentHeight = rememberHeaderRowMinHeight()
  Column(
    modifier =
      modifier
        .fillMaxWidth()
        .background(JewelTheme.globalColors.toolwindowBackground),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // The padding modifier comes before defaultMinSize, so the minimum height applies to the
    // content inside the padding, not to the padded row.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 8.dp, vertical = HeaderRowVerticalPadding)
        .defaultMinSize(minHeight = headerMinContentHeight)
        .testTag("trajectory.topBar.root"),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Conversation title with tooltip for full text
      state.title?.let { title ->
        TrajectoryTooltip(
          tooltip = { Text(title) },
          modifier = Modifier.weight(1f),
        ) {
          // The title is cut to one line with an ellipsis, and the surrounding tooltip shows the
          // full text. The weight(1f) on the tooltip makes the title take the spare width, which
          // pushes the buttons to the end of the row.
          Text(
            text = title,
            modifier = Modifier
              .padding(start = 4.dp)
              .testTag("trajectory.topBar.title"),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
          )
        }
      } ?: Spacer(modifier = Modifier.weight(1f))

      // When the title is null, the Spacer takes the weighted width instead, so the buttons stay
      // right-aligned either way.
      NewConversationButton(
        enabled = state.isNewConversationEnabled,
        onClick = {
          if (state.openConversationsInNewTab) {
            // The openConversationsInNewTab flag picks this event, and NewConversationButton reads
            // the same flag to pick its label, so the tooltip matches the action.
            onEvent(TrajectoryEvent.CreateNewConversationInNewTab)
          } else {
            onEvent(TrajectoryEvent.CreateNewConversation)
          }
        },
        shortcut = state.newConversationShortcut,
        openConversationsInNewTab = state.openConversationsInNewTab,
        modifier = Modifier.testTag("trajectory.topBar.newConversationButton"),
      )

      // Agent selector
      state.agentSelectorState?.takeIf { it.isVisible }?.let { agentSelector ->
        AgentSelectorDropdown(state = agentSelector, onEvent = onEvent)
      }

      // Recent conversations menu
      RecentConversationsMenu(
        state = state,
        onEvent = onEvent,
        modifier = Modifier.testTag("trajectory.topBar.recentConversationsButton"),
      )

      // Only HIDDEN removes the button. Any other state shows it, though it may be disabled.
      if (state.openInNewTabButtonState != OpenInNewTabButtonState.HIDDEN) {
        // This is the id of the first conversation marked selected, or null when none is selected.
        val selectedConversationId =
          state.conversations
            .firstOrNull { it.isSelected }
            ?.id
        // The button is enabled only when the state is ENABLED and a conversation is selected. The
        // null check inside onClick repeats that guard, so a click never sends an event without an
        // id.
        OpenInNewTabButton(
          enabled =
            state.openInNewTabButtonState == OpenInNewTabButtonState.ENABLED &&
              selectedConversationId != null,
          onClick = {
            selectedConversationId?.let { conversationId ->
              onEvent(TrajectoryEvent.OpenInNewTabFromToolWindow(conversationId))
            }
          },
          modifier = Modifier.testTag("trajectory.topBar.openInNewTabButton"),
        )
      }

      // Expand-to-editor button, shown when the state provides one
      state.expandEditorButton?.let { expandState ->
        ExpandEditorButton(
          state = expandState,
          onClick = { onEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.Expand)) },
          modifier = Modifier.testTag("trajectory.topBar.expandEditorButton"),
        )
      }
    }

    // Bottom border
    Divider(
      orientation = Orientation.Horizontal,
      modifier = Modifier.fillMaxWidth(),
      color = JewelTheme.globalColors.borders.normal,
    )
  }
}

/**
 * Icon button that starts a conversation. Its label key changes with openConversationsInNewTab.
 */
@Composable
private fun NewConversationButton(
  enabled: Boolean,
  onClick: () -> Unit,
  shortcut: String?,
  openConversationsInNewTab: Boolean,
  modifier: Modifier = Modifier,
) {
  val labelKey =
    if (openConversationsInNewTab) {
      "sml.studiobot.v2.trajectory.topBar.newConversationTab"
    } else {
      "sml.studiobot.v2.trajectory.topBar.newConversation"
    }
  val label = V2Bundle.message(labelKey)
  // A shortcut "Ctrl+N" gives the tooltip "label (Ctrl+N)", and a null shortcut leaves the label
  // alone. The icon's contentDescription always uses the plain label.
  val tooltipText = shortcut?.let { "$label ($it)" } ?: label

  TrajectoryTooltip(
    tooltip = { Text(tooltipText) },
  ) {
    IconButton(
      onClick = onClick,
      enabled = enabled,
      modifier = modifier,
    ) {
      Icon(
        key = AllIconsKeys.General.Add,
        contentDescription = label,
      )
    }
  }
}

/**
 * Icon button with a fixed label. The caller decides whether it is enabled and what a click does.
 */
@Composable
private fun OpenInNewTabButton(
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The same text serves as both the tooltip and the icon's content description.
  val label = V2Bundle.message("sml.studiobot.v2.trajectory.topBar.openInTab")

  TrajectoryTooltip(
    tooltip = { Text(label) },
  ) {
    IconButton(
      onClick = onClick,
      enabled = enabled,
      modifier = modifier,
    ) {
      Icon(
        key = AllIconsKeys.Actions.OpenNewTab,
        contentDescription = label,
      )
    }
  }
}

/**
 * Button for expanding the nested editor, with a tooltip that explains when it is unavailable.
 */
@Composable
private fun ExpandEditorButton(
  state: ExpandEditorButtonUiState,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val label = V2Bundle.message("sml.studiobot.v2.trajectory.topBar.expandEditor")
  val tooltipText =
    when {
      // A disabled state shows the unavailable message in place of the label, and the shortcut is
      // dropped even when one is set.
      !state.isEnabled -> V2Bundle.message("sml.studiobot.v2.trajectory.topBar.expandEditor.unavailable")
      state.shortcut != null -> "$label (${state.shortcut})"
      else -> label
    }

  TrajectoryTooltip(
    tooltip = { Text(tooltipText) },
  ) {
    IconButton(
      onClick = onClick,
      enabled = state.isEnabled,
      modifier = modifier,
    ) {
      // The content description stays the plain label even while the tooltip shows the unavailable
      // message.
      Icon(
        key = SmlIconsCompose.leftPanelOpen,
        contentDescription = label,
      )
    }
  }
}
