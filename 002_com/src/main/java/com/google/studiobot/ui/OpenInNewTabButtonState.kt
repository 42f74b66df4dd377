package com.google.studiobot.ui

/** Whether the top bar shows the "open in editor tab" button, and whether it can be clicked. */
enum class OpenInNewTabButtonState {
  HIDDEN,
  DISABLED,
  ENABLED,
}
