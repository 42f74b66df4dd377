package com.google.studiobot.ui.progressui

import com.google.studiobot.agentsdk.progressui.ProgressUi

/** The progress display of the conversation, or none. */
data class ProgressUiState(val progress: ProgressUi? = null)
