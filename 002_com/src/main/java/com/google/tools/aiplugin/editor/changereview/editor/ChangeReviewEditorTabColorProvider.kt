package com.google.tools.aiplugin.editor.changereview.editor

import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.fileEditor.impl.EditorTabColorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Color

/**
 * Colors the editor tab title foreground of files marked as deleted in the review
 * (via [DELETED_IN_REVIEW_KEY]) with the color of [FileStatus.MERGED_WITH_CONFLICTS].
 */
class ChangeReviewEditorTabColorProvider : EditorTabColorProvider, DumbAware {

    // We intentionally color only the tab title foreground, not the tab background.
    override fun getEditorTabColor(project: Project, file: VirtualFile): Color? = null

    /**
     * Only an explicit true marks the file; an absent key yields null, so the tab keeps its
     * default foreground color.
     */
    override fun getEditorTabForegroundColor(project: Project, file: VirtualFile): ColorKey? =
        if (file.getUserData(DELETED_IN_REVIEW_KEY) == true) FileStatus.MERGED_WITH_CONFLICTS.colorKey
        else null
}
