package com.google.studiobot.ui

import com.google.studiobot.agentsdk.conversations.AcpSessionState

/** The session options an ACP agent offers (shown next to the query box). */
data class AcpConfigOptionsUiState(val options: List<AcpSessionState.ConfigOption> = emptyList())
