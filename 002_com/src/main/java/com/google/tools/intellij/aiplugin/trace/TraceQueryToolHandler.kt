/*
 * Handles the trace query tool call. It first gives the step a SimplePayload with a search icon
 * and fixed running and completed display texts. It then sets the step's response to the result of
 * traceQueryRun, run through withViewer for args.viewerId.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.icons.ToolIconEnum

class TraceQueryToolHandler(
  private val args: TraceQueryArgs,
  private val context: ToolContext,
) : ToolHandler {
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // Only args changes between calls; the icon and both display strings are constant.
    step.updatePayload(
      SimplePayload(
        args = args,
        icon = ToolIconEnum.SEARCH,
        runningDisplayText = "Querying the trace",
        completedDisplayText = "Queried the trace",
      )
    )
    // Unlike the get-view and set-view handlers, this one also passes the trajectory into its run
    // function, along with the context, step and arguments.
    step.setResponse(
      context.project.withViewer(args.viewerId) { traceQueryRun(context, trajectory, step, args) }
    )
  }
}
