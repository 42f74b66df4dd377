/*
 * Emits an AuthPromptPresented trajectory event tagged with the agent id of the user request
 * awaiting authentication.
 */
package com.google.studiobot.ui.querybox

import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.UserInputAreaUiState

internal fun emitAuthPromptPresented(
    onEvent: (TrajectoryEvent) -> Unit,
    uiState: UserInputAreaUiState,
) {
    // Unchecked cast: callers must pass an AuthMethodSelector state, or a ClassCastException is
    // thrown.
    val selector = uiState as UserInputAreaUiState.AuthMethodSelector
    onEvent(TrajectoryEvent.AuthPromptPresented(selector.userRequest.agentId))
}
