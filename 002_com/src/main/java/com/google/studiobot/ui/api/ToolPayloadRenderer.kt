package com.google.studiobot.ui.api

import androidx.compose.runtime.Composable
import com.google.studiobot.agentsdk.conversations.UserRequestKey
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.UserRequest
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.PermissionsApprovalUiState
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.StateFlow

/**
 * Draws the payloads of a tool's calls ([P]) in the timeline, from the state a [C] keeps; registered at
 * `com.google.studiobot.ui.toolPayloadRenderer`.
 */
interface ToolPayloadRenderer<P, C : PayloadController> {
  fun canRender(payload: ToolCallPayload<*>): Boolean

  fun createController(project: Project, stepId: String, step: ToolCallStep, payload: P): C

  @Composable fun Render(payload: P, controller: C)

  /** A presenter for the shared tool-call UI; null (the default) keeps [Render]. */
  fun createPresenter(
    project: Project,
    stepId: String,
    stepFlow: StateFlow<ToolCallStep>,
    payload: P,
    userRequestsFlow: StateFlow<Map<UserRequestKey, UserRequest<*>>>,
    permissionsApprovalUiStateFlow: StateFlow<PermissionsApprovalUiState>,
  ): ToolPayloadPresenter? = null

  companion object {
    val EP_NAME: ExtensionPointName<ToolPayloadRenderer<*, *>> = ExtensionPointName("com.google.studiobot.ui.toolPayloadRenderer")
  }
}
