/*
 * Renders one @Preview composable of a project file and reports its visual-lint issues as a
 * read-only agent tool. The handler finds the file and renders it through renderComposePreview. On
 * a successful render it runs VisualLintService.analyze on the render result and disposes that
 * result in a finally block, so the result is released even if the analysis throws. Issues are
 * numbered from 1 by formatString and separated by blank lines. A missing file and a failed render
 * both end as ERROR_OCCURRED responses, and no timeline payload is set.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.designer.compose.preview.agents.tools.ComposeRenderer.ComposeRendererResponse
import com.android.tools.idea.uibuilder.visual.visuallint.VisualLintService
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arguments of the visual-lint tool. */
@Serializable
@SerialName("VisualLintServiceToolArgs")
data class VisualLintServiceToolArgs(
  @param:ToolArgument(description = "Path of the Kotlin file holding the @Preview composable, absolute or relative to the project directory.")
  val filePath: String,
  @param:ToolArgument(description = "Name of the @Preview composable function.")
  val composableName: String,
)

/** Renders a preview and lists its visual-lint (accessibility and layout) issues, numbered as the fix prompt lists them. */
@ToolDescription(
  summary = "Lists the visual-lint issues of a rendered Compose preview.",
  description = "Renders the @Preview composable `composableName` of `filePath` and runs visual lint on the result: views cut off by the screen edge, overlapping views.",
)
@ToolResult(description = "The numbered visual-lint issues, or a note that there are none.")
class VisualLintServiceTool : Tool<VisualLintServiceToolArgs> {
  override val name = "get_visual_lint_issues"

  override val isReadOnly = true

  override fun createHandler(context: ToolContext, args: VisualLintServiceToolArgs): ToolHandler =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        // A missing file is reported right away, before any render.
        val file = findVirtualFile(args.filePath, project = context.project, refreshIfNeeded = true)
        if (file == null) {
          step.response = Response.error("File not found: ${args.filePath}", ToolExecutionStatus.ERROR_OCCURRED)
          return
        }
        when (val response = renderComposePreview(context.project, args.composableName, file)) {
          is ComposeRendererResponse.Error ->
            step.response = Response.error(response.toUserFacingMessage(), ToolExecutionStatus.ERROR_OCCURRED)
          is ComposeRendererResponse.Success -> {
            val issues =
              try {
                // The analysis reads the live render result, which is why disposal waits for the
                // finally block.
                VisualLintService.analyze(response.renderResult, args.composableName)
              } finally {
                response.renderResult.dispose()
              }
            // Three issues give items "1." to "3." separated by blank lines, while none gives a
            // single line naming the composable.
            step.response =
              Response.success(
                if (issues.isEmpty()) "No visual-lint issues found in ${args.composableName}."
                else issues.mapIndexed { index, issue -> issue.formatString(index) }.joinToString("\n\n")
              )
          }
        }
      }
    }
}
