package com.google.studiobot.ui

import com.google.studiobot.agentsdk.permissions.PermissionMode

/** The conversation's permission mode as the input area shows it. */
data class PermissionModeUiState(val mode: PermissionMode = PermissionMode.DEFAULT, val isEnabled: Boolean = true)
