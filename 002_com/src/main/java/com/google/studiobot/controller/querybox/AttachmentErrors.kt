package com.google.studiobot.controller.querybox

import com.google.studiobot.ui.querybox.attachments.MAX_ATTACHMENT_BYTES
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/** Tells the user that the files [fileNames] are over the attachment size limit and were not attached. */
fun showAttachmentTooLargeError(project: Project?, fileNames: List<String>) {
  if (fileNames.isEmpty()) return
  Messages.showErrorDialog(
    project,
    "These images are larger than ${MAX_ATTACHMENT_BYTES / (1024 * 1024)} MB and were not attached:" +
      fileNames.joinToString(separator = "\n• ", prefix = "\n• "),
    "Image too large",
  )
}
