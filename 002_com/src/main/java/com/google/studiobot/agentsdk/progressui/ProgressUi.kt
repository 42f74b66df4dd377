package com.google.studiobot.agentsdk.progressui

/** The progress display of a conversation: a title and its steps. */
data class ProgressUi(
  val title: String,
  val steps: List<ProgressStep> = emptyList(),
)
