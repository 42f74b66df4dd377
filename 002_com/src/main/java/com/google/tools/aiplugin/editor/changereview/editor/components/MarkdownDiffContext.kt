package com.google.tools.aiplugin.editor.changereview.editor.components

import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffNavigationHandler
import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffBaseProvider

/**
 * Holds the interfaces used for diff hunk integration in markdown:
 *
 * - [baseProvider] is required and supplies the base content for proposed diffs.
 *
 * - [navigationHandler] is optional and may be absent.
 */
internal class MarkdownDiffContext(
  val baseProvider: ProposedDiffBaseProvider,
  val navigationHandler: DiffNavigationHandler?,
)
