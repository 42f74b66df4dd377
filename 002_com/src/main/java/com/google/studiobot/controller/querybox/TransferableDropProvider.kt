package com.google.studiobot.controller.querybox

import com.google.studiobot.ui.querybox.QueryReference
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.awt.datatransfer.Transferable
import java.awt.image.BufferedImage

/** Turns what is dropped on the query box into images and references for the query; registered at `com.google.studiobot.ui.transferableDropProvider`. */
interface TransferableDropProvider {
  fun canHandle(transferable: Transferable): Boolean

  /** Reads the drop now (the drag data is only valid during the drop); null when there is nothing to take. */
  fun extractDrop(transferable: Transferable): PendingDrop?

  companion object {
    val EP_NAME: ExtensionPointName<TransferableDropProvider> = ExtensionPointName("com.google.studiobot.ui.transferableDropProvider")
  }
}

/** A drop read from its transferable, to be resolved against the project it was dropped in. */
interface PendingDrop {
  suspend fun resolve(project: Project): DropContent?
}

/** What a drop adds to the query. */
data class DropContent(val images: List<BufferedImage> = emptyList(), val references: List<QueryReference> = emptyList())
