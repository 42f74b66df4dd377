package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * Data class to encapsulate whitespace-only differences between the Source and Target snippets.
 *
 * @property hasWhitespaceDifferences indicator of whether any whitespace differences were found.
 * @property recomputedDiff The recomputed diff, if any.
 * @property sourceDiffChunk The line diff chunk of the source snippet.
 */
data class WhitespaceDiffAnalysis(
  val hasWhitespaceDifferences: Boolean,
  val recomputedDiff: String?,
  val sourceDiffChunk: String = "",
)
