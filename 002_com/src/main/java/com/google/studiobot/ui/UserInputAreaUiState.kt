package com.google.studiobot.ui

/** What the chat panel's input area shows in place of (or as) the query box. */
sealed interface UserInputAreaUiState {
  /** The plain query box. */
  data object QueryBox : UserInputAreaUiState

  data class InstallingAgent(val agentName: String) : UserInputAreaUiState

  data class StartingAgent(val agentName: String) : UserInputAreaUiState

  data class AuthenticatingAgent(val agentName: String) : UserInputAreaUiState

  data class AgentFailed(val agentName: String) : UserInputAreaUiState

  /** The agent is not installed; [errorMessage] tells why the last install failed, when it did. */
  data class NotInstalled(val agentName: String, val errorMessage: String? = null) : UserInputAreaUiState

  /** The agent needs setting up first; [actionEvent] (labelled [actionLabel]) starts it. */
  data class SetupRequired(
    val agentDisplayName: String,
    val details: String? = null,
    val actionLabel: String?,
    val actionEvent: TrajectoryEvent?,
  ) : UserInputAreaUiState

  data class AuthMethodSelector(val userRequest: UserRequestUiState.AuthMethodSelectorUiState) : UserInputAreaUiState

  data class AskUser(val userRequest: UserRequestUiState.AskUserUiState) : UserInputAreaUiState

  data class Elicitation(val userRequest: UserRequestUiState.ElicitationFormUiState) : UserInputAreaUiState

  data class IconSelector(val userRequest: UserRequestUiState.IconSelectorUiState) : UserInputAreaUiState

  data class PermissionRequest(val request: PermissionsApprovalUiState.Pending) : UserInputAreaUiState
}
