/*
 * Records a theme from a change_review_theme call. run sets the step's display payload and looks
 * up the conversation's receiver in ChangeReviewCoordinator by trajectory id. Only if that
 * receiver implements DataReceiver and the title is not blank does it pass on the title,
 * importance and chunk ids, then confirm with the title quoted.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.intellij.openapi.project.Project

/** Hands a theme of a change_review_theme call to the receiver registered for the conversation. */
class ChangeReviewThemeToolHandler(
  private val project: Project,
  private val args: ChangeReviewThemeArgs,
) : ToolHandler {

  /** Receives each theme the model creates. */
  fun interface DataReceiver : ChangeReviewToolReceiver {
    /**
     * This is a fun interface, so a lambda can act as receiver. The chunkIds arrive as the model
     * sent them, possibly empty, because the args default to an empty list and nothing here checks
     * them.
     */
    fun receiveTheme(title: String, importance: Importance, chunkIds: List<Int>)
  }

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    step.updatePayload(Payload(args))
    // Null means no theme receiver is registered for this conversation, which the error reports as
    // the wrong stage for creating a theme.
    val dataReceiver = ChangeReviewCoordinator.getInstance(project).activeReceivers[trajectory.id] as? DataReceiver
    if (dataReceiver == null) {
      step.setResponse(Response.error("Not at a step where a theme can be created", ToolExecutionStatus.ERROR_OCCURRED))
      return
    }
    if (args.title.isBlank()) {
      step.setResponse(Response.error("A theme needs a title", ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }
    // The importance is MODERATE when the call omitted it.
    dataReceiver.receiveTheme(args.title, args.importance, args.chunkIds)
    step.setResponse(Response.success("The theme '${args.title}' has been created."))
  }

  private class Payload(override val args: ChangeReviewThemeArgs) : ToolCallPayload<ChangeReviewThemeArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("structured.theme.tool.running.display.text")

    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("structured.theme.tool.completed.display.text")
  }
}
