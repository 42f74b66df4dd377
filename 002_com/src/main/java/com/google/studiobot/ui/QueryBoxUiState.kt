package com.google.studiobot.ui

/** The query box's text. */
data class QueryBoxUiState(val text: String = "")
