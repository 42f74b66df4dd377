/*
 * Exposes task status changes to the agent as the tool update_task. The SDK decodes Args through
 * payloadSerializer and createHandler captures them. Then run records the args and display texts
 * on the step and sets its response to the result of PlanTools.updateTask, built per run from the
 * context's project, conversation id and session storage root.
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

@ToolDescription(summary = "Updates the status of a task of the project plan. Also returns the next pending task.")
class UpdateTaskTool : Tool<UpdateTaskTool.Args> {
  @Serializable
  data class Args(
    @param:ToolArgument(description = "The id of the task to update.") val taskId: String,
    @param:ToolArgument(description = "The new status: PENDING, IN_PROGRESS, COMPLETED or BLOCKED.") val status: String,
    @param:ToolArgument(description = "Optional. Notes on what was done or what blocks the task.") val detailedUpdates: String = "",
  )

  override val name = "update_task"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        step.updatePayload(SimplePayload(args, runningDisplayText = "Updating the task", completedDisplayText = "Task updated."))
        // taskId, status and detailedUpdates go through unchanged; nothing here checks status
        // against the listed values, and a missing detailedUpdates arrives as an empty string.
        step.response =
          PlanTools(context.project, context.conversationId, context.rootSessionStorage.root).updateTask(args.taskId, args.status, args.detailedUpdates)
      }
    }
}
