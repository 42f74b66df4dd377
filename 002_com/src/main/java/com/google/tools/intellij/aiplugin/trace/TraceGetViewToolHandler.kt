/*
 * Handles the get-view tool call. It puts a TraceGetViewPayload built from the arguments on the
 * step, then sets the step's response to what traceGetViewRun returns inside withViewer for
 * args.viewerId.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory

class TraceGetViewToolHandler(
  private val args: TraceGetViewArgs,
  private val context: ToolContext,
) : ToolHandler {
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // The payload is set before the viewer call, so it is already on the step if that call throws.
    step.updatePayload(TraceGetViewPayload(args))
    step.setResponse(
      context.project.withViewer(args.viewerId) { traceGetViewRun(context, step, args) }
    )
  }
}
