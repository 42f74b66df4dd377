package com.android.studio.ml.npa.entry

import androidx.compose.foundation.text.input.insert
import com.android.studio.ml.designer.compose.preview.toBlob
import com.google.common.annotations.VisibleForTesting
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.google.studiobot.ui.querybox.attachments.InMemoryImageAttachment
import com.google.studiobot.ui.querybox.attachments.SupportedImageTypes
import com.google.studiobot.ui.querybox.attachments.isTooLargeForAttachment
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.util.ui.ImageUtil
import java.awt.Image
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles content pasted or dropped onto the AI project entry: image files, images and text, tried in
 * that order. Returns whether the transferable was handled.
 */
@VisibleForTesting
fun handleTransferable(
  transferable: Transferable,
  uiModel: AiProjectEntryModel,
  project: Project?,
  isFileExcluded: (Path) -> Boolean,
  coroutineScope: CoroutineScope,
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  edtDispatcher: CoroutineContext = Dispatchers.EDT + ModalityState.current().asContextElement(),
): Boolean {
  if (project?.isDisposed == true) {
    return false
  }
  var handled = false
  if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
    val imageFiles =
      try {
        @Suppress("UNCHECKED_CAST")
        (transferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<File>)?.filter {
          // Filters by extension only, case-insensitively. A list with no image files falls
          // through to the image and text flavors.
          SupportedImageTypes.extensions.contains(it.extension.lowercase())
        }
      } catch (e: Exception) {
        // A list that cannot be read counts as empty, so the other flavors are tried.
        null
      }
    // Set before the background filtering runs, so a non-empty image-file list returns true and
    // blocks the image and text flavors even if every file is later excluded or too large.
    if (!imageFiles.isNullOrEmpty()) {
      handled = true
      coroutineScope.launch(ioDispatcher) {
        val allowedAttachments = mutableListOf<ImageFileAttachment>()
        val excludedFileNames = mutableListOf<String>()
        val tooLargeFileNames = mutableListOf<String>()
        for (file in imageFiles) {
          // The project may be disposed while files are checked off the EDT, so disposal is
          // checked again at each step.
          if (project?.isDisposed == true) {
            return@launch
          }
          val path =
            try {
              file.toPath()
            } catch (e: InvalidPathException) {
              // Files whose path cannot be converted are skipped without being reported.
              continue
            }
          if (isFileExcluded(path)) {
            excludedFileNames.add(file.name)
            continue
          }
          val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file)
          // Files not known to the VFS are checked against a 25 MB limit.
          val isTooLarge =
            if (virtualFile != null) virtualFile.isTooLargeForAttachment() else file.length() > 26214400L
          if (isTooLarge) {
            tooLargeFileNames.add(file.name)
            continue
          }
          allowedAttachments.add(ImageFileAttachment(file, file.absolutePath))
        }
        if (project?.isDisposed == true) {
          return@launch
        }
        // The model is changed only on the EDT, using the modality state captured when this
        // function was called.
        withContext(edtDispatcher) {
          if (project?.isDisposed == true) {
            return@withContext
          }
          uiModel.imageAttachments.addAll(allowedAttachments)
        }
      }
    }
  }
  if (!handled && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
    try {
      val blob =
        (transferable.getTransferData(DataFlavor.imageFlavor) as? Image)?.let {
          ImageUtil.toBufferedImage(it)?.toBlob()
        }
      if (blob != null) {
        uiModel.imageAttachments.add(InMemoryImageAttachment(blob.data, blob.mimeType))
        handled = true
      }
    } catch (e: Exception) {
      // Unreadable image data falls through to the text flavor.
    }
  }
  if (!handled && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
    try {
      val text = transferable.getTransferData(DataFlavor.stringFlavor) as? String
      // Blank text leaves the transferable unhandled.
      if (!text.isNullOrBlank()) {
        // Inserts at the end of the selection without replacing the selected text.
        uiModel.textFieldState.edit { insert(selection.end, text) }
        handled = true
      }
    } catch (e: Exception) {
      // Unreadable text leaves the transferable unhandled.
    }
  }
  return handled
}
