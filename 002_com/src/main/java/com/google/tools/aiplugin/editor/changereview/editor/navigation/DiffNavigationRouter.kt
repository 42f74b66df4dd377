/*
 * Handles a navigation request from a diff message and returns true when something handled it. It
 * first syncs the review's navigation selection with the source group and element. It then asks
 * the navigation controller to move to the target range. If that fails, some targets still open:
 * remote-review targets, or targets matching a recorded file change that has no virtual file.
 * These open through the fix controller by their local path and line.
 */
package com.google.tools.aiplugin.editor.changereview.editor.navigation

import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffNavigationHandler
import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffNavigationTarget
import com.android.studio.ml.bot.ui.compose.timeline.messages.runNavigationCommand
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewVirtualFile
import com.google.tools.aiplugin.editor.changereview.agent.tools.changeReviewLocalPath
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.intellij.openapi.vfs.NonPhysicalFileSystem
import com.intellij.util.PathUtil
import com.intellij.util.concurrency.annotations.RequiresEdt

internal class DiffNavigationRouter(
  private val viewModel: ChangeReviewViewModel,
  private val sourceGroupId: String? = null,
  private val sourceElementId: String? = null,
) : DiffNavigationHandler {
  @RequiresEdt
  override fun onNavigate(target: DiffNavigationTarget): Boolean {
    val navigationController = viewModel.navigationController
    // Selection is synced only when both source ids are given. An entry that is already selected
    // is just marked active; otherwise it is selected without taking focus.
    if (sourceGroupId != null && sourceElementId != null) {
      if (
        navigationController.selectedNavigationGroupId.value == sourceGroupId &&
          navigationController.selectedNavigationItemId.value == sourceElementId
      ) {
        navigationController.markNavigationSelectionActive()
      } else {
        navigationController.selectNavigationEntry(sourceGroupId, sourceElementId, requestFocus = false)
      }
    }
    val navigated =
      runNavigationCommand(viewModel.project) {
        navigationController.navigateToLocation(
          target.virtualFile,
          target.line,
          maxOf(target.line, target.endLine),
          sourceGroupId,
          sourceElementId,
          target.documentContent,
        )
      }
    if (navigated) return true

    // Fall back to opening the file by path when the review editor could not handle the target.
    val targetPath = PathUtil.toSystemIndependentName(target.virtualFile.changeReviewLocalPath())
    // True for a non-local target when a file change with no virtual file has the same path, or
    // ends with it as whole segments. For example, target /src/A.kt matches project/src/A.kt.
    val hasHistoricalNonLocalFileChange =
      !target.virtualFile.isInLocalFileSystem &&
        viewModel.state.fileChanges.value.any { fileChange ->
          if (fileChange.virtualFile != null) return@any false
          val candidatePath = PathUtil.toSystemIndependentName(fileChange.path.toString())
          candidatePath == targetPath || candidatePath.endsWith("/${targetPath.trimStart('/')}")
        }
    // For remote reviews, the fallback covers local files, review virtual files and non-physical
    // files other than jar entries. Historical matches use the fallback in any review.
    if (
      (
        (
          viewModel.isRemoteReview &&
            (
              target.virtualFile.isInLocalFileSystem ||
                target.virtualFile is ChangeReviewVirtualFile ||
                (
                  target.virtualFile.fileSystem is NonPhysicalFileSystem &&
                    target.virtualFile.fileSystem.protocol != "jar"
                )
            )
        ) ||
          hasHistoricalNonLocalFileChange
      )
    ) {
      viewModel.fixController.navigateToFile("${target.virtualFile.changeReviewLocalPath()}:${target.line.coerceAtLeast(1)}")
      return true
    }
    return false
  }
}
