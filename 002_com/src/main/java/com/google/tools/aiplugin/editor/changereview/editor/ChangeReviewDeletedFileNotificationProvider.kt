/*
 * Shows a warning banner on editors of files whose user data marks them as deleted in the review.
 * The same user data optionally supplies a remote review target, which switches the banner to
 * remote wording and can add a browser link. It can also supply the review file to jump back to.
 * The banner's main action opens the change review file and asks its editor to navigate to the
 * deleted file.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import java.util.function.Function
import javax.swing.JComponent

/**
 * Shows a banner at the top of standalone editors for files that were deleted by the
 * reviewed change. Clicking it reveals the file's diff in the combined Change Review view.
 */
internal class ChangeReviewDeletedFileNotificationProvider : EditorNotificationProvider, DumbAware {
  override fun collectNotificationData(
      project: Project,
      file: VirtualFile,
  ): Function<in FileEditor, out JComponent>? {
    // Returning null means no banner for files without the deleted flag.
    if (file.getUserData(DELETED_IN_REVIEW_KEY) != true) return null
    val remoteTarget = file.getUserData(REMOTE_REVIEW_TARGET_KEY)

    // A blank short reference is treated as absent, which selects the local wording.
    val refShortDisplay = remoteTarget?.shortDisplayReference()?.takeIf { it.isNotBlank() }
    val bannerText = if (refShortDisplay != null) {
      ChangeReviewBundle.message(
        "change.review.deleted.file.banner.remote",
        refShortDisplay,
      )
    } else {
      ChangeReviewBundle.message("change.review.deleted.file.banner.local")
    }

    // The banner text is computed once, and this function builds a fresh panel for each editor of
    // the file.
    return Function { fileEditor ->
      val panel = EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Warning)
      panel.text(bannerText)

      // The browser link is offered only when the target has both a web URI and a usable short
      // reference.
      if (remoteTarget?.webUri != null && refShortDisplay != null) {
        panel.createActionLabel(
          ChangeReviewBundle.message(
            "change.review.deleted.file.banner.open.browser",
            refShortDisplay,
          ),
        ) { BrowserUtil.browse(remoteTarget.webUri) }
      }

      panel.createActionLabel(ChangeReviewBundle.message("change.review.deleted.file.banner.action")) {
        navigateToChangeReview(project, file)
      }
      panel
    }
  }

  private fun navigateToChangeReview(project: Project, deletedFile: VirtualFile) {
    if (project.isDisposed) return

    val fileEditorManager = FileEditorManager.getInstance(project)

    // Prefers the review file stored on the deleted file if it is still valid. Otherwise it takes
    // the first open file of the change review type, and it does nothing if neither exists.
    val changeReviewFile =
        deletedFile.getUserData(CHANGE_REVIEW_FILE_KEY)?.takeIf { it.isValid }
            ?: fileEditorManager.openFiles.firstOrNull {
              it.fileType is ChangeReviewFileType && it.isValid
            }
            ?: return

    // The file is opened and focused first, so getAllEditors below can find its review editor.
    fileEditorManager.openFile(changeReviewFile, true)

    val reviewEditor =
        fileEditorManager.getAllEditors(changeReviewFile).filterIsInstance<ChangeReviewFileEditor>().firstOrNull()
            ?: return
    reviewEditor.navigateToFile(deletedFile)
  }
}
