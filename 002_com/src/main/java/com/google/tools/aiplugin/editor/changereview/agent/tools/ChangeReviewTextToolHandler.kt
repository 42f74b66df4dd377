/*
 * Turns a change_review_text call into recorded review text. run publishes a display payload and
 * finds the receiver that ChangeReviewCoordinator holds under the trajectory's id. It rejects the
 * call when that receiver is missing or the text is blank; otherwise it passes the text on and
 * reports success.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.intellij.openapi.project.Project

/**
 * Hands the text of a change_review_text call to the receiver registered for the conversation:
 * the review summary, or a text element of the walkthrough theme being written.
 */
class ChangeReviewTextToolHandler(
  private val project: Project,
  private val args: ChangeReviewTextArgs,
) : ToolHandler {

  /** Receives the text recorded by the tool. */
  interface DataReceiver : ChangeReviewToolReceiver {
    /**
     * Called once per accepted call, and only with text that is not blank.
     */
    fun receiveText(text: String)
  }

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // The payload is set first, so the step carries it even when a check below ends the call.
    step.updatePayload(Payload(args))
    // The safe cast yields null both when nothing is registered for this id and when the
    // registered receiver does not implement this DataReceiver.
    val dataReceiver = ChangeReviewCoordinator.getInstance(project).activeReceivers[trajectory.id] as? DataReceiver
    if (dataReceiver == null) {
      step.setResponse(Response.error("No text data receiver available for current step", ToolExecutionStatus.ERROR_OCCURRED))
      return
    }
    // Only all-whitespace or empty text is refused; non-blank text is passed on unchanged,
    // surrounding whitespace included.
    if (args.text.isBlank()) {
      step.setResponse(Response.error("Should not add a blank text element", ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }
    dataReceiver.receiveText(args.text)
    step.setResponse(Response.success("The text has been recorded in the code review."))
  }

  private class Payload(override val args: ChangeReviewTextArgs) : ToolCallPayload<ChangeReviewTextArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("structured.text.tool.running.display.text")

    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("structured.text.tool.completed.display.text")
  }
}
