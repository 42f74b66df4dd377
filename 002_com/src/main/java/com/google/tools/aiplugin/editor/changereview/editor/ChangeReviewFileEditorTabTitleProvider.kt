package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.agent.tools.changeReviewLocalPath
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.computeReviewTabTitle
import com.google.tools.aiplugin.editor.changereview.model.computeReviewTitle
import com.intellij.openapi.util.Key

/**
 * Provides editor tab titles and tooltips for change-review files, remote review files and
 * files deleted in the review.
 *
 * Remote review files show their name together with the short display reference of the review
 * target as title; their tooltips name the provider, the full display reference and the display path.
 */
class ChangeReviewFileEditorTabTitleProvider : EditorTabTitleProvider, DumbAware {

    /**
     * Change-review files always get a title, either the stored one or the bundle default. Other
     * files get one only as remote review files with a non-blank short reference. Returning null
     * leaves the platform's default title.
     */
    override fun getEditorTabTitle(project: Project, file: VirtualFile): String? {
        if (file.fileType is ChangeReviewFileType) {
            return file.getUserData(CHANGE_REVIEW_TAB_TITLE_KEY)
                ?: ChangeReviewBundle.message("change.review.file.tab.title")
        }
        val target = file.getUserData(REMOTE_REVIEW_TARGET_KEY) ?: return null
        // A blank reference would leave an empty suffix, so the default title is used instead.
        val shortRef = target.shortDisplayReference().takeIf { it.isNotBlank() } ?: return null
        return ChangeReviewBundle.message("change.review.remote.file.tab.title", file.name, shortRef)
    }

    override fun getEditorTabTooltipText(project: Project, virtualFile: VirtualFile): String? {
        if (virtualFile.fileType is ChangeReviewFileType) {
            val sessionTitle = virtualFile.getUserData(CHANGE_REVIEW_TITLE_KEY)
            return if (sessionTitle.isNullOrBlank()) {
                ChangeReviewBundle.message("change.review.file.tab.tooltip")
            } else {
                ChangeReviewBundle.message("change.review.file.tab.tooltip.named", sessionTitle)
            }
        }

        // Read before the remote check because remote tooltips also distinguish deleted files.
        val isDeleted = virtualFile.getUserData(DELETED_IN_REVIEW_KEY) == true
        val target = virtualFile.getUserData(REMOTE_REVIEW_TARGET_KEY)
        if (target != null) {
            // An unknown provider id is shown as the raw id.
            val providerName = RemoteReviewProvider.findProviderById(target.providerId)?.displayName
                ?: target.providerId
            val fullRef = target.fullDisplayReference()
            // A stored display path takes precedence over one resolved from the local path.
            val displayPath =
                virtualFile.getUserData(REMOTE_FILE_DISPLAY_PATH_KEY)
                    ?: resolveDisplayPath(project, virtualFile.changeReviewLocalPath(), target)
            val bundleKey =
                if (isDeleted) {
                    "change.review.deleted.remote.file.tab.tooltip"
                } else {
                    "change.review.remote.file.tab.tooltip"
                }
            return ChangeReviewBundle.message(bundleKey, providerName, fullRef, displayPath)
        }

        // A deleted file with no remote target gets the local deleted tooltip.
        if (isDeleted) {
            val displayPath =
                virtualFile.getUserData(REMOTE_FILE_DISPLAY_PATH_KEY)
                    ?: resolveDisplayPath(project, virtualFile.changeReviewLocalPath())
            return ChangeReviewBundle.message("change.review.deleted.local.file.tab.tooltip", displayPath)
        }
        return null
    }

    /**
     * Separators are normalized to forward slashes before resolving, so a path like a\b.kt becomes
     * a/b.kt.
     */
    private fun resolveDisplayPath(
        project: Project,
        rawPath: String,
        remoteTarget: RemoteReviewTarget? = null,
    ): String =
        ChangeReviewFileResolver.toDisplayPath(
            project,
            FileUtil.toSystemIndependentName(rawPath),
            remoteTarget,
        )
}

/** Virtual file user-data key for the change review title. */
public val CHANGE_REVIEW_TITLE_KEY: Key<String> = Key.create("ChangeReview.Title")

/** Virtual file user-data key for the change review tab title. */
public val CHANGE_REVIEW_TAB_TITLE_KEY: Key<String> = Key.create("ChangeReview.TabTitle")

/** Remote review target that a [VirtualFile] belongs to. */
public val REMOTE_REVIEW_TARGET_KEY: Key<RemoteReviewTarget> =
  Key.create("ChangeReview.RemoteReviewTarget")

/** Per-file display path from remote metadata. */
public val REMOTE_FILE_DISPLAY_PATH_KEY: Key<String> = Key.create("ChangeReview.RemoteFileDisplayPath")

/** Marks diff sides that represent a file deleted in the change review. */
public val DELETED_IN_REVIEW_KEY: Key<Boolean> = Key.create("ChangeReview.DeletedInReview")

/** Change review file that a diff side file belongs to. */
public val CHANGE_REVIEW_FILE_KEY: Key<VirtualFile> = Key.create("ChangeReview.ReviewFile")

/**
 * Updates review title and tab title user data on [this] file.
 *
 * Also stores [remoteTarget], which [ChangeReviewRemoteFileIconProvider] uses for icon overlays.
 * Returns whether any user data changed.
 */
internal fun VirtualFile.applyReviewTitles(
  commits: List<CommitDetails>,
  remoteTarget: RemoteReviewTarget? = null,
): Boolean {
  var fileChanged = false
  // A null remoteTarget never clears a stored target, and an equal one is not rewritten, so it
  // does not count as a change.
  if (remoteTarget != null && getUserData(REMOTE_REVIEW_TARGET_KEY) != remoteTarget) {
    putUserData(REMOTE_REVIEW_TARGET_KEY, remoteTarget)
    fileChanged = true
  }

  // A blank remote display title falls back to the title computed from the commits.
  val title = remoteTarget?.displayTitle?.takeIf { it.isNotBlank() }
    ?: computeReviewTitle(commits)
  val tabTitle = computeReviewTabTitle(commits, remoteTarget)
  // A null title leaves the stored title untouched. Writing only on a difference keeps the result
  // false when nothing changed.
  if (title != null && title != getUserData(CHANGE_REVIEW_TITLE_KEY)) {
    putUserData(CHANGE_REVIEW_TITLE_KEY, title)
    fileChanged = true
  }
  if (tabTitle != null && tabTitle != getUserData(CHANGE_REVIEW_TAB_TITLE_KEY)) {
    putUserData(CHANGE_REVIEW_TAB_TITLE_KEY, tabTitle)
    fileChanged = true
  }
  // True if the target, title or tab title was written during this call.
  return fileChanged
}
