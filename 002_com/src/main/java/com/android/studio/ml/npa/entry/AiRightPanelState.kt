package com.android.studio.ml.npa.entry

import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.ModelPickerUiState

/**
 * Represents the UI state for the AI right panel in the "New AI Project" entry.
 *
 * This sealed interface models the distinct UI states that the right-hand side of the New Project
 * dialog can assume based on the readiness of the user's agent and authentication status.
 */
sealed interface AiRightPanelState {
  /**
   * The dialog has a selected agent and the user has logged in.
   *
   * @property uiModel The [AiProjectEntryModel] to control the UI model of new AI project panel.
   * @property privacyBannerContext The [PrivacyBannerContext] defining the context of the privacy
   *   banner.
   * @property agentPickerUiState A [AgentSelectorUiState] defining the UI state of agent picker.
   * @property isModelProviderAiStudio Whether the model provider is AI Studio or not.
   * @property modelPickerUiState A [ModelPickerUiState] defining the UI state of model picker.
   */
  data class Ready(
    val uiModel: AiProjectEntryModel,
    val isModelProviderAiStudio: Boolean,
    val modelPickerUiState: ModelPickerUiState,
    val privacyBannerContext: PrivacyBannerContext,
    val agentPickerUiState: AgentSelectorUiState? = null,
  ) : AiRightPanelState

  /** The UI state is not ready to allow for new AI projects. */
  sealed interface NotReady : AiRightPanelState

  /** The user is not signed in. */
  data object SignedOut : NotReady

  /** The user is required to complete onboarding for AI features. */
  data object OnboardingRequired : NotReady

  /** No agent is set up. */
  data object NoAgentSetUp : NotReady

  /** The state is currently loading. */
  data object Loading : NotReady
}
