package com.google.tools.aiplugin.editor.changereview.editor

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.impl.FileStatusProvider
import com.intellij.openapi.vfs.VirtualFile

/**
 * Marks files that were deleted by the reviewed change with a conflict-style status.
 */
internal class ChangeReviewDeletedFileStatusProvider : FileStatusProvider, DumbAware {
  override fun getFileStatus(virtualFile: VirtualFile): FileStatus? {
    // Unflagged files get no status from this provider.
    if (virtualFile.getUserData(DELETED_IN_REVIEW_KEY) != true) return null
    // A conflict status makes files deleted by the reviewed change stand out.
    return FileStatus.MERGED_WITH_CONFLICTS
  }
}
