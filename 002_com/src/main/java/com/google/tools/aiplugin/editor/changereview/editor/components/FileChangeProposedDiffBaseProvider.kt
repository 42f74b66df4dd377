package com.google.tools.aiplugin.editor.changereview.editor.components

import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffBase
import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffBaseProvider
import com.android.tools.idea.studiobot.FileChange
import com.intellij.util.PathUtil

/**
 * A [ProposedDiffBaseProvider] that looks up diffable bases from the new content of the given
 * file changes.
 */
class FileChangeProposedDiffBaseProvider(private val fileChanges: () -> List<FileChange>) : ProposedDiffBaseProvider {
  override suspend fun findBase(headerPath: String): ProposedDiffBase? {
    // The list is read on every call, so later changes are seen.
    val fileChange = fileChanges().findFileChangeForDiffPath(headerPath) ?: return null
    // Deletions give no base, even when new content is present.
    val base = fileChange.newContent?.takeIf { !fileChange.isDeletion }
      ?: return null

    // Separators become forward slashes, whatever the host OS.
    val path = PathUtil.toSystemIndependentName(fileChange.path.toString())

    return ProposedDiffBase(path, base)
  }
}
