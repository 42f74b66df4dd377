/*
 * Turns a dragged Compose preview into query box content. canHandle checks for the preview data
 * flavor, and extractDrop reads the ComposePreviewDragData at once. Building the content is put
 * off to the returned PendingDrop, which works out the rendered image and a PSI reference only
 * when resolve is called with a project.
 */
package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.compose.preview.ComposePreviewDragData
import com.google.studiobot.controller.querybox.DropContent
import com.google.studiobot.controller.querybox.PendingDrop
import com.google.studiobot.controller.querybox.TransferableDropProvider
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.IOException

internal class ComposePreviewTransferableDropProvider : TransferableDropProvider {
  override fun canHandle(transferable: Transferable): Boolean =
    transferable.isDataFlavorSupported(ComposePreviewDragData.DATA_FLAVOR)

  /**
   * Returns null for unsupported transferables, for flavor or I/O failures, and for data that is
   * not ComposePreviewDragData, so callers only ever see a single "not handled" result.
   */
  override fun extractDrop(transferable: Transferable): PendingDrop? {
    if (!canHandle(transferable)) {
      return null
    }

    val dragData = try {
      transferable.getTransferData(ComposePreviewDragData.DATA_FLAVOR) as? ComposePreviewDragData
    } catch (e: UnsupportedFlavorException) {
      thisLogger().warn("Failed to extract dropped Compose Preview", e)
      null
    } catch (e: IOException) {
      thisLogger().warn("Failed to extract dropped Compose Preview", e)
      null
    } ?: return null

    return object : PendingDrop {
      override suspend fun resolve(project: Project): DropContent? {
        val image = dragData.renderedImage
        // Walks PSI through smart pointers, so it runs under a read action. It yields null when
        // the project is already disposed or the preview's PSI no longer resolves.
        val reference = readAction {
          // Check in the read action that the project hasn't been disposed
          if (project.isDisposed) {
            return@readAction null
          }
          // The render tool hint is only included when there is no rendered image
          resolvePreviewQueryReference(
            previewElement = dragData.previewElement,
            includeRenderToolHint = image == null
          )
        }
        // A drop with only an image, or only a reference, still produces content; nothing is
        // dropped only when both are missing.
        if (image == null && reference == null) {
          return null
        }

        return DropContent(images = listOfNotNull(image), references = listOfNotNull(reference))
      }
    }
  }
}
