/*
 * Lets the agent reread the project description and brief that the plan steps were saved with,
 * read fresh from the plan file on each call.
 */
package com.android.studio.ml.npa.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import kotlinx.serialization.Serializable

@ToolDescription(summary = "Recalls the saved project description and project brief.")
class RecallTool : Tool<RecallTool.Args> {
  /**
   * The unused note defaults to empty, so the call can take no arguments.
   */
  @Serializable
  data class Args(
    @param:ToolArgument(description = "Optional note; not used.") val note: String = "",
  )

  /**
   * Tool name the agent invokes.
   */
  override val name = "recall"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        step.updatePayload(SimplePayload(args, runningDisplayText = "Recalling the project", completedDisplayText = "Project recalled."))
        // With no plan saved, the reply is a plain note rather than an error, unlike the
        // task-details and pick-next-task tools.
        step.response =
          PlanTools(context.project, context.conversationId, context.rootSessionStorage.root).recall()
      }
    }
}
