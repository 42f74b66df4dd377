package com.android.studio.ml.bot.ui.compose.timeline.messages

/** Which way a click on a diff hunk's expander reveals hidden context lines: above or below the hunk. */
enum class DiffExpandDirection {
  UP,
  DOWN,
}
