package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.designer.compose.preview.toBlob
import com.android.tools.idea.studiobot.Blob
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project

private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp", "gif")

/** Lets the user pick an image file; null when cancelled or the file can't be read. */
internal fun chooseImageBlob(project: Project, title: String): Blob? {
  val descriptor =
    FileChooserDescriptorFactory.createSingleFileDescriptor()
      .withTitle(title)
      .withFileFilter { it.extension?.lowercase() in IMAGE_EXTENSIONS }
  val file = FileChooser.chooseFile(descriptor, project, null) ?: return null
  return file.toBlob(project)
}
