package com.google.studiobot.ui

/** The badge naming the user's tier; [tierName] null hides it. */
data class TierBadgeUiState(val tierName: String? = null)
