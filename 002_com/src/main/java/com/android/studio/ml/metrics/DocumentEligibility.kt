package com.android.studio.ml.metrics

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager

/** Whether code completion works in this document: one of a text file on the local disk. */
internal fun Document.isDocumentEligibleForCompletion(): Boolean = runReadAction {
  val file = FileDocumentManager.getInstance().getFile(this)
  file != null && file.isValid && file.isInLocalFileSystem && !file.fileType.isBinary
}
