package com.google.studiobot.ui

/** How much of the model's context window the conversation uses. */
data class ContextUsageUiState(val usedTokens: Int = 0, val maxTokens: Int? = null)
