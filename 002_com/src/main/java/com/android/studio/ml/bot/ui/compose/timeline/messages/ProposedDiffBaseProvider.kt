package com.android.studio.ml.bot.ui.compose.timeline.messages

/** Supplies the base content of a diff shown in a message, looked up by the path in the diff's header. */
interface ProposedDiffBaseProvider {
  /** The base for the diff whose header names [headerPath], or null when no file matches. */
  suspend fun findBase(headerPath: String): ProposedDiffBase?
}
