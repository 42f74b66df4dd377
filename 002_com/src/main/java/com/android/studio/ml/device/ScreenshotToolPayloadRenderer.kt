/*
 * Renders a screenshot tool call in the agent timeline as one row whose content depends on the
 * step's status. canRender accepts only screenshot payloads, and createController wraps the
 * project, step and payload in a ScreenshotPayloadControllerImpl. Render then reads the step back
 * from that controller. A final step with an error response shows the error text, an in-progress
 * step shows the running text, and a DONE step adds a View link that opens the image in the host
 * found through the IntelliJ data context.
 */
package com.android.studio.ml.device

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.components.agent.ToolIconAndTitle
import com.android.studio.ml.bot.ui.compose.timeline.messages.SingleLineToolCall
import com.google.aiplugin.agents.toIcon
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.StepStatus
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.datamodel.tools.executionStatus
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.google.studiobot.ui.api.TrajectoryDataKeys
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import org.jetbrains.jewel.foundation.LocalComponent
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.typography
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.icons.AllIconsKeys

internal class ScreenshotToolPayloadRenderer :
  ToolPayloadRenderer<ScreenshotToolPayload, ScreenshotPayloadController> {

  /**
   * Matches the renderer's type parameter, so only ScreenshotToolPayload instances reach
   * createController and Render through this check.
   */
  override fun canRender(payload: ToolCallPayload<*>): Boolean {
    return payload is ScreenshotToolPayload
  }

  override fun createController(
    project: Project,
    stepId: String,
    step: ToolCallStep,
    payload: ScreenshotToolPayload,
  ): ScreenshotPayloadController {
    return ScreenshotPayloadControllerImpl(project, step, payload)
  }

  @Composable
  override fun Render(payload: ScreenshotToolPayload, controller: ScreenshotPayloadController) {
    val toolCall = controller.step

    // The error case is checked before the status switch, so a final-state step with an error
    // response shows the error title instead of the link.
    if (toolCall.status.isFinalState && toolCall.response.executionStatus.isError) {
      // Null or empty response text falls back to the fixed message; for example, text "" gives
      // "Failed to take screenshot".
      val errorTitle = toolCall.response?.text?.takeIf { it.isNotEmpty() } ?: "Failed to take screenshot"
      ScreenshotSingleLineToolCall(payload, errorTitle)
    } else {
      when (toolCall.status) {
        StepStatus.PREPARING,
        StepStatus.RUNNING,
        StepStatus.WAITING_FOR_USER -> {
          // Show the single line "Running..." state
          ScreenshotSingleLineToolCall(payload, payload.runningDisplayText)
        }
        StepStatus.DONE -> {
          // Show the title with a link to the screenshot
          ScreenshotDoneToolCall(payload, controller)
        }
        else -> {
          // In those cases render the ScreenshotSingleLineToolCall with the payload.completedDisplayText
          ScreenshotSingleLineToolCall(payload, payload.completedDisplayText)
        }
      }
    }
  }

  @Composable
  private fun ScreenshotSingleLineToolCall(payload: ScreenshotToolPayload, title: String) {
    Column(
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // Weight without fill lets the title take only the width it needs and shrink when space is
      // short.
      SingleLineToolCall(Modifier) {
        ToolIconAndTitle(
          payload.icon.toIcon().icon,
          title,
          nonBreakingTextWithBoldPart = true,
          Modifier.weight(1f, fill = false),
          canCopyText = true,
        )
      }
    }
  }

  @Composable
  internal fun ScreenshotDoneToolCall(
    payload: ScreenshotToolPayload,
    controller: ScreenshotPayloadController,
  ) {
    Column(
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      SingleLineToolCall(Modifier) {
        // The title shrinks before the trailing link or icon does, so the link stays visible on
        // narrow rows.
        ToolIconAndTitle(
          payload.icon.toIcon().icon,
          payload.completedDisplayText,
          true,
          modifier = Modifier.weight(1f, fill = false),
          canCopyText = true,
        )

        // A DONE step with no screenshot shows an error icon instead of a link.
        if (payload.screenshot == null) {
          Icon(
            AllIconsKeys.General.Error,
            contentDescription = "Error",
          )
        } else {
          // The Swing component is captured here because CompositionLocal values can only be read
          // during composition, not inside the click callback.
          val component = LocalComponent.current

          // Keeps the link text out of any surrounding text selection.
          DisableSelection {
            // The nested editor host is looked up at click time from the component's data context
            // and may be null; it is passed to openScreenshot unchanged.
            Link(
              text = "View",
              onClick = {
                val dataContext = DataManager.getInstance().getDataContext(component)
                val host = dataContext.getData(TrajectoryDataKeys.NESTED_EDITOR_HOST)
                controller.openScreenshot(host)
              },
              textStyle = JewelTheme.typography.medium,
            )
          }
        }
      }
    }
  }
}
