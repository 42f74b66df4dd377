package com.android.studio.ml.bot.ui.compose.timeline.messages

/** Handles a click on a diff hunk in a message; returns true when it navigated to [target]. */
interface DiffNavigationHandler {
  fun onNavigate(target: DiffNavigationTarget): Boolean
}
