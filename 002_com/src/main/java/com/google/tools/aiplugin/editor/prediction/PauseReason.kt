package com.google.tools.aiplugin.editor.prediction

/** Why automatic predictions are paused. */
enum class PauseReason {
  MANUAL,
}
