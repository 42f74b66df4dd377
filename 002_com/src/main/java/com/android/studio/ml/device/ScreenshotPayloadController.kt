/*
 * Narrows a payload controller to a tool-call step and screenshot payload, adding a call to open
 * that screenshot.
 */
package com.android.studio.ml.device

import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.api.NestedEditorHost
import com.google.studiobot.ui.api.PayloadController

interface ScreenshotPayloadController : PayloadController {
  override val step: ToolCallStep
  override val payload: ScreenshotToolPayload

  fun openScreenshot(host: NestedEditorHost? = null)
}
