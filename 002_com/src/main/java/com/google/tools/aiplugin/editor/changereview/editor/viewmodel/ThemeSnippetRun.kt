/*
 * Models a snippet as a sealed sequence of runs, each holding either one text element or a list of
 * code elements that may be flagged as repeated.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import org.jetbrains.annotations.VisibleForTesting

/**
 * Represents a renderable item within a theme and file snippet.
 */
@VisibleForTesting
sealed interface ThemeSnippetRun {
  data class Text(val element: ChangeReviewData.ThemeSnippetTextElement) : ThemeSnippetRun

  /**
   * isRepeat defaults to false, so a run counts as repeated only when its creator passes true.
   */
  data class CodeRun(
    val elements: List<ChangeReviewData.ThemeSnippetCodeElement>,
    val isRepeat: Boolean = false
  ) : ThemeSnippetRun
}
