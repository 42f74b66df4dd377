package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

import com.android.studio.ml.bot.ui.compose.timeline.messages.normalizeMarkdownLanguageId
import com.android.studio.ml.bot.ui.compose.timeline.messages.diffHeaderPathCandidates
import com.android.tools.idea.studiobot.FileChange
import com.intellij.util.PathUtil

/**
 * Vertical margin around the target line's center passed to bringIntoView when scrolling to an
 * in-block target line.
 */
private val TARGET_LINE_REVEAL_MARGIN = 32.dp

/**
 * Returns true when the fence's info string, trimmed and cut at the first space, normalizes to the
 * `diff` language id.
 */
fun isDiffBlock(language: String?): Boolean =
  language?.trim()?.substringBefore(' ')?.let(::normalizeMarkdownLanguageId) == "diff"

/** Local context for rendering markdown diffs inside the change-review timeline; null by default. */
val LocalMarkdownDiffContext: ProvidableCompositionLocal<MarkdownDiffContext?> =
  staticCompositionLocalOf { null }

/**
 * Looks up the [FileChange] matching [headerPath]. We try the full normalized path first and, only
 * when that misses, fall back to an unambiguous suffix match on the relative path.
 */
fun findFileChangeForDiffPath(fileChanges: List<FileChange>, headerPath: String): FileChange? {
  val headerCandidates = diffHeaderPathCandidates(headerPath)
  // Paths are converted to forward slashes so they compare directly with the header candidates.
  val paths =
    fileChanges.map { fileChange ->
      PathUtil.toSystemIndependentName(fileChange.path.toString()) to fileChange
    }
  // An exact candidate match wins, and the first file in list order is chosen.
  return paths
    .firstOrNull { (path, _) -> headerCandidates.contains(path) }
    ?.second
    ?: headerCandidates
      .last()
      .takeUnless { path -> path.startsWith('/') }
      ?.let { relativePath ->
        paths.singleOrNull { (path, _) -> path.endsWith("/$relativePath") }?.second
      }
}
