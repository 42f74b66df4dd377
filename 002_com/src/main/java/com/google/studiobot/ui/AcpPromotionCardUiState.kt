package com.google.studiobot.ui

/** A card suggesting the ACP agents [agentNames] to users of the built-in agent. */
data class AcpPromotionCardUiState(val agentNames: List<String>)
