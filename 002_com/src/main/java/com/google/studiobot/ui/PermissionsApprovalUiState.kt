package com.google.studiobot.ui

/** Whether a tool waits for the user's permission. */
sealed interface PermissionsApprovalUiState {
  data object None : PermissionsApprovalUiState

  /** A tool asks for permission: [description] says for what. */
  data class Pending(val requestId: String, val description: String) : PermissionsApprovalUiState
}
