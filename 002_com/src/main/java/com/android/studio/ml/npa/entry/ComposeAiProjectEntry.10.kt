package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.ModelPickerUiState
import com.google.studiobot.ui.trajectory.AgentSelectorDropdown
import com.google.studiobot.ui.trajectory.ModelPicker
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.ActionButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

@Composable
private fun ActionsRow(
    modelPickerUiState: ModelPickerUiState,
    agentPickerUiState: AgentSelectorUiState?,
    onEvent: (AiRightPanelEvent) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Wrapping the handlers in remember keyed on onEvent keeps the same lambda across
        // recompositions until onEvent changes.
        ActionButton(
            onClick = remember(onEvent) { { onEvent(AiRightPanelEvent.AttachImage) } },
        ) {
            Icon(key = AllIconsKeys.General.Add, contentDescription = null)
        }
        // The weighted spacer takes all free width, so the attach button stays at the start and
        // the agent and model pickers sit at the trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        if (agentPickerUiState != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                AgentSelectorDropdown(
                    uiState = agentPickerUiState,
                    onTrajectoryEvent = remember(onEvent) { { trajectoryEvent -> onTrajectoryEvent(onEvent, trajectoryEvent) } },
                )
                // Shows an empty label when no agent is selected.
                Text(
                    text = agentPickerUiState.selectedAgent?.displayName ?: "",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = JewelTheme.typography.medium,
                )
            }
        }

        // The model picker is hidden only while a custom (not built-in) agent is selected.
        if (agentPickerUiState?.selectedAgent?.isBuiltIn != false) {
            // A null agent state, or one with no selected agent, also shows the picker, because
            // the check treats null as built-in.
            ModelPicker(
                modelPickerUiState,
                null,
                remember(onEvent) { { modelPickerEvent -> onModelPickerEvent(onEvent, modelPickerEvent) } }
            )
        }
    }
}

@Composable
private fun PromptButtons(
    prompts: List<PromptData>,
    modifier: Modifier = Modifier,
    onPromptClicked: (PromptData) -> Unit,
) {
    // The fixed 450dp width makes prompts wrap into centered rows with 8dp gaps.
    FlowRow(
        modifier = modifier.width(450.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
    ) {
        promptRow(prompts, onPromptClicked)
    }
}
