/*
 * Handles the set-view tool call. It stores a TraceSetViewPayload for the arguments on the step,
 * then sets the step's response to the value traceSetViewRun returns under withViewer for
 * args.viewerId.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory

class TraceSetViewToolHandler(
  private val args: TraceSetViewArgs,
  private val context: ToolContext,
) : ToolHandler {
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    step.updatePayload(TraceSetViewPayload(args))
    // If the withViewer block throws, setResponse is skipped and the step keeps only the payload
    // set above.
    step.setResponse(
      context.project.withViewer(args.viewerId) { traceSetViewRun(args, step, context) }
    )
  }
}
