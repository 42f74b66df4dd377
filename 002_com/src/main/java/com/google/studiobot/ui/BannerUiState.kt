package com.google.studiobot.ui

/** A banner over the chat input: [message], and optionally an action ([actionLabel] sends [actionEvent]). */
data class BannerUiState(
  val message: String,
  val actionLabel: String? = null,
  val actionEvent: TrajectoryEvent? = null,
)
