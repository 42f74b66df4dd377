package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.computeReviewTabTitle
import com.google.tools.aiplugin.editor.changereview.model.computeReviewTitle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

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
