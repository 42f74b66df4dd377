/*
 * Renders a Material icon search tool call as a header, chosen from the payload's status, followed
 * by a body that animates when the status class changes. The body is a spinner, an error message,
 * nothing, or the found icon's preview tinted with the payload color. Before anything is drawn,
 * the status goes through resolveEffectiveStatus, so a search still marked Searching after its
 * step has finished shows as Cancelled. When Found is shown, the controller is asked to fetch the
 * preview, and its imageLoadFailed and previewImage fields then decide between error text, a
 * spinner and the image.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toPainter
import androidx.compose.ui.unit.dp
import com.android.studio.ml.SmlBundle
import com.google.studiobot.agentsdk.conversations.UserRequestKey
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.UserRequest
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.PermissionsApprovalUiState
import com.google.studiobot.ui.api.ToolPayloadPresenter
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Text

class MaterialIconSearchRenderer :
  ToolPayloadRenderer<MaterialIconSearchPayload<*>, MaterialIconSearchController> {

  /**
   * The star projection makes this match a MaterialIconSearchPayload of any type argument.
   */
  override fun canRender(payload: ToolCallPayload<*>): Boolean =
    payload is MaterialIconSearchPayload<*>

  /**
   * The controller gets a lambda rather than a Boolean, so each query reads the step's current
   * status instead of the status at creation time.
   */
  @Deprecated("Use createPresenter() and centralized CustomToolUiState rendering instead.")
  override fun createController(
    project: Project,
    stepId: String,
    step: ToolCallStep,
    payload: MaterialIconSearchPayload<*>,
  ): MaterialIconSearchController =
    MaterialIconSearchController(isStepTerminatedProvider = { step.status.isFinalState })

  @Deprecated("Use presenter-backed centralized rendering in agent-ui instead.")
  @Composable
  override fun Render(
    payload: MaterialIconSearchPayload<*>,
    controller: MaterialIconSearchController,
  ) {
    val rawStatus = payload.status
    // For example, if rawStatus is Searching but the step is already final, this yields Cancelled,
    // giving the cancelled header and an empty body.
    val currentState = resolveEffectiveStatus(rawStatus, controller.isStepTerminated)
    Column(Modifier.fillMaxWidth().padding(8.dp)) {
      val headerText =
        when (currentState) {
          is MaterialIconSearchStatus.Searching -> payload.runningDisplayText
          is MaterialIconSearchStatus.Found -> payload.completedDisplayText
          is MaterialIconSearchStatus.NoResults ->
            SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.no.results")
          is MaterialIconSearchStatus.Cancelled ->
            SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.cancelled")
          is MaterialIconSearchStatus.Error ->
            SmlBundle.message(
              "sml.studiobot.timeline.agent.tool.findMaterialSymbol.download.failed"
            )
        }
      Text(text = headerText, style = JewelTheme.defaultTextStyle)
      Spacer(Modifier.height(4.dp))
      // Keying on the status class means a transition runs only when the kind of status changes.
      // Two Found values with different icons share a key, so the content updates in place.
      AnimatedContent(targetState = currentState, label = "IconSearchState", contentKey = { it::class }) { state ->
        when (state) {
          is MaterialIconSearchStatus.Searching -> CircularProgressIndicator(Modifier.size(16.dp))
          is MaterialIconSearchStatus.NoResults -> Unit
          is MaterialIconSearchStatus.Cancelled -> Unit
          is MaterialIconSearchStatus.Error ->
            Text(text = state.message, color = JewelTheme.globalColors.text.error)
          is MaterialIconSearchStatus.Found -> {
            // The effect restarts whenever the controller, icon name or varString changes, so a
            // different variant string triggers another fetch request.
            LaunchedEffect(controller, state.iconName, payload.varString) {
              controller.fetchImageIfNeeded(state.iconName, payload.varString)
            }
            Column {
              when {
                // Failure is checked before the null-image case, so a failed load shows its
                // message instead of a spinner that never ends.
                controller.imageLoadFailed -> {
                  Box(Modifier.padding(16.dp)) {
                    Text(
                      text =
                        SmlBundle.message(
                          "sml.studiobot.timeline.agent.tool.findMaterialSymbol.preview.failed"
                        ),
                      color = JewelTheme.globalColors.text.error,
                    )
                  }
                }
                controller.previewImage == null -> {
                  Box(Modifier.padding(16.dp)) { CircularProgressIndicator(Modifier.size(16.dp)) }
                }
                else -> {
                  // The let turns the property read into a non-null local for the image.
                  controller.previewImage?.let { image ->
                    val painter = remember(image) { image.toPainter() }
                    // When toComposeColor gives null, the icon is tinted with the theme's normal
                    // text color.
                    val tintColor =
                      payload.colorString.toComposeColor() ?: JewelTheme.globalColors.text.normal
                    // The preview's height is capped at 200 dp, so a large image cannot stretch
                    // the timeline entry.
                    Box(Modifier.heightIn(max = 200.dp).padding(16.dp)) {
                      Image(
                        painter = painter,
                        contentDescription = state.iconName,
                        colorFilter = ColorFilter.tint(tintColor),
                      )
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  companion object {
    /**
     * Only Searching is overridden; Found, NoResults, Error and Cancelled pass through unchanged
     * whether or not the step has terminated.
     */
    internal fun resolveEffectiveStatus(
      status: MaterialIconSearchStatus,
      isStepTerminated: Boolean,
    ): MaterialIconSearchStatus =
      if (status is MaterialIconSearchStatus.Searching && isStepTerminated) {
        MaterialIconSearchStatus.Cancelled
      } else {
        status
      }
  }

  override fun createPresenter(
    project: Project,
    stepId: String,
    stepFlow: StateFlow<ToolCallStep>,
    payload: MaterialIconSearchPayload<*>,
    userRequestsFlow: StateFlow<Map<UserRequestKey, UserRequest<*>>>,
    permissionsApprovalUiStateFlow: StateFlow<PermissionsApprovalUiState>,
  ): ToolPayloadPresenter? {
    // This adds no presenter of its own and forwards every argument to the interface's default
    // implementation.
    return super.createPresenter(
      project,
      stepId,
      stepFlow,
      payload,
      userRequestsFlow,
      permissionsApprovalUiStateFlow,
    )
  }
}
