/*
 * Lets content be dropped onto the AI entry. Entering the target shows the drop overlay through
 * uiModel.isShowingDragAndDropUI, and exiting, ending or dropping clears it. Dropped content goes
 * to handleTransferable with the project, the exclusion check and the coroutine scope, and its
 * Boolean result becomes the value that onDrop returns.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.awtTransferable

import com.intellij.openapi.project.Project

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope

/** Drop target that toggles the drag-and-drop UI and hands dropped content to [handleTransferable]. */
internal class AiProjectEntryDragAndDropTarget(
  private val uiModel: AiProjectEntryModel,
  private val project: Project?,
  private val isFileExcluded: (Path) -> Boolean,
  private val coroutineScope: CoroutineScope
) : DragAndDropTarget {
  @OptIn(ExperimentalComposeUiApi::class)
  override fun onDrop(event: DragAndDropEvent): Boolean {
    // The flag is cleared before handling, so the overlay hides whatever handleTransferable
    // returns.
    uiModel.isShowingDragAndDropUI = false
    return handleTransferable(
       event.awtTransferable,
       uiModel,
       project,
       isFileExcluded,
       coroutineScope
    )
  }

  override fun onEntered(event: DragAndDropEvent) {
    uiModel.isShowingDragAndDropUI = true
  }

  override fun onExited(event: DragAndDropEvent) {
    uiModel.isShowingDragAndDropUI = false
  }

  /**
   * onEnded also clears the flag, which covers drags that finish without an exit or a drop on this
   * target.
   */
  override fun onEnded(event: DragAndDropEvent) {
    uiModel.isShowingDragAndDropUI = false
  }
}
