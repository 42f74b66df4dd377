package com.google.tools.aiplugin.editor.predictionservices

import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.data.forVirtualFile
import com.google.tools.aiplugin.editor.prediction.PredictionSessionMetadata
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem

/** The language of the predicted file, or null when the file is gone. */
internal fun PredictionSessionMetadata.resolveSessionLanguage(project: Project): MimeType? {
  val file = LocalFileSystem.getInstance().findFileByNioFile(path) ?: return null
  return MimeType.forVirtualFile(project, file)
}
