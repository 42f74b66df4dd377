package com.google.studiobot.ui

import com.google.studiobot.agentsdk.tools.AuthMethodOption

/** A question to the user, as the chat panel shows it. */
sealed interface UserRequestUiState {
  /** The agent asks [question]; [options] are the offered answers (free text when empty). */
  data class AskUserUiState(val question: String, val options: List<String> = emptyList()) : UserRequestUiState

  /** The agent asks the user to fill in a form of [fields]. */
  data class ElicitationFormUiState(val message: String, val fields: List<String> = emptyList()) : UserRequestUiState

  /** The agent asks the user to pick one of [icons]. */
  data class IconSelectorUiState(val icons: List<String>) : UserRequestUiState

  /** The agent [agentId] wants the user to sign in with one of [methods]. */
  data class AuthMethodSelectorUiState(
    val agentId: String,
    val agentName: String,
    val methods: List<AuthMethodOption>,
    val lastError: String? = null,
  ) : UserRequestUiState
}
