/*
 * Opens a tool call's screenshot bytes as an in-memory PNG file, launched on a UI context inside a
 * scope this controller holds; cancelling that scope stops pending and later opens.
 */
package com.android.studio.ml.device

import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.controller.actions.NavigateToTargetAction
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.BinaryLightVirtualFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class ScreenshotPayloadControllerImpl(
  private val project: Project,
  override val step: ToolCallStep,
  override val payload: ScreenshotToolPayload,
  private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
  private val uiContext: CoroutineContext = Dispatchers.EDT,
  private val openFile: (VirtualFile, NestedEditorHost?) -> Unit = { file, host -> NavigateToTargetAction.navigate(project, file, host = host) },
) : ScreenshotPayloadController {
  // Returns without launching anything when the payload has no screenshot or the screenshot has no
  // data.
  override fun openScreenshot(host: NestedEditorHost?) {
    val screenshot = payload.screenshot ?: return
    val imageData = screenshot.data ?: return

    // The file name comes from the step id: an id of abc gives screenshot_abc.png.
    coroutineScope.launch(uiContext) {
      // Opens the screenshot image.
      openFile(BinaryLightVirtualFile("screenshot_${step.id}.png", imageData), host)
    }
  }

  // Cancels the whole scope, so a caller-supplied scope passed to the constructor is cancelled
  // too.
  override fun onHidden() {
    coroutineScope.cancel()
  }
}
