/*
 * Lets the agent read back one step of the saved plan by its id. Each call builds a PlanTools over
 * the root session storage and returns the step as JSON, or an error when no plan exists or no
 * step has that id.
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

@ToolDescription(summary = "Returns the details of one task of the project plan.")
class GetTaskDetailsTool : Tool<GetTaskDetailsTool.Args> {
  @Serializable
  data class Args(
    @param:ToolArgument(description = "The id of the task, e.g. \"Task_1_ImplementCoreScreen\".") val taskId: String,
  )

  /**
   * The name the agent calls the tool by.
   */
  override val name = "get_task_details"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        step.updatePayload(SimplePayload(args, runningDisplayText = "Reading the task details", completedDisplayText = "Task details read."))
        // A fresh PlanTools reads npa_plan.json on every call, so changes saved by the other plan
        // tools are seen.
        step.response =
          PlanTools(context.project, context.conversationId, context.rootSessionStorage.root).getTaskDetails(args.taskId)
      }
    }
}
