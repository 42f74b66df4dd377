package com.google.tools.aiplugin.editor.changereview.editor.components

import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffBase
import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffBaseProvider
import com.android.studio.ml.bot.ui.compose.timeline.messages.diffHeaderPathCandidates
import com.android.tools.idea.studiobot.FileChange
import com.intellij.util.PathUtil

/**
 * A [ProposedDiffBaseProvider] that looks up diffable bases from the new content of the given
 * file changes.
 */
class FileChangeProposedDiffBaseProvider(private val fileChanges: () -> List<FileChange>) : ProposedDiffBaseProvider {
  override suspend fun findBase(headerPath: String): ProposedDiffBase? {
    // The list is read on every call, so later changes are seen.
    val fileChange = findFileChangeForDiffPath(fileChanges(), headerPath) ?: return null
    // Deletions give no base, even when new content is present.
    val base = fileChange.newContent?.takeIf { !fileChange.isDeletion }
      ?: return null

    // Separators become forward slashes, whatever the host OS.
    val path = PathUtil.toSystemIndependentName(fileChange.path.toString())

    return ProposedDiffBase(path, base)
  }
}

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
