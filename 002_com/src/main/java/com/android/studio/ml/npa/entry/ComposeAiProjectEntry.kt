package com.android.studio.ml.npa.entry

import com.google.studiobot.controller.querybox.showAttachmentTooLargeError
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.intellij.openapi.project.Project

/**
 * Handles attachments from a drag-and-drop or paste operation. It updates the UI model with the
 * attachments and displays error messages for files that were excluded or too large.
 */
private fun handleTransferableAttachments(
  project: Project?,
  uiModel: AiProjectEntryModel,
  allowedAttachments: List<ImageFileAttachment>,
  excludedFileNames: List<String>,
  tooLargeFileNames: List<String>,
) {
  // A disposed project drops the attachments entirely, while a null project still adds them and
  // reports errors without a project.
  if (project?.isDisposed == true) return
  uiModel.imageAttachments.addAll(allowedAttachments)
  // Re-checked so the error popups never receive a disposed project.
  val activeProject = project?.takeIf { !it.isDisposed }
  if (excludedFileNames.isNotEmpty()) {
    showAttachmentExcludedError(activeProject, excludedFileNames)
  }
  if (tooLargeFileNames.isNotEmpty()) {
    showAttachmentTooLargeError(activeProject, tooLargeFileNames)
  }
}
