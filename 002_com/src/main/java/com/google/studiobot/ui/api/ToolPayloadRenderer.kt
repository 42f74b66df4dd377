package com.google.studiobot.ui.api

import androidx.compose.runtime.Composable
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** What a tool step's view in the chat does, for as long as it is shown. */
interface PayloadController {
  val step: ToolCallStep?
    get() = null
  val payload: ToolCallPayload<*>?
    get() = null

  /** The view is gone; work it started may stop. */
  fun onHidden() {}
}

/**
 * Shows the tool steps whose payload it [canRender] in the chat; registered at
 * `com.google.studiobot.ui.toolPayloadRenderer`.
 */
interface ToolPayloadRenderer<P : ToolCallPayload<*>, C : PayloadController> {
  fun canRender(payload: ToolCallPayload<*>): Boolean

  fun createController(project: Project, stepId: String, step: ToolCallStep, payload: P): C

  @Composable fun Render(payload: P, controller: C)

  companion object {
    val EP_NAME: ExtensionPointName<ToolPayloadRenderer<*, *>> = ExtensionPointName("com.google.studiobot.ui.toolPayloadRenderer")
  }
}
