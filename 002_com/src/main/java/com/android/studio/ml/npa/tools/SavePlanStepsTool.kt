/*
 * Defines an agent tool that saves a project plan, given as a list of JSON step strings, along
 * with an optional project description and brief. The framework decodes the arguments into Args
 * through payloadSerializer, passes them with a ToolContext to createHandler, and then runs the
 * returned handler. The handler records the arguments and display texts on the tool call step. It
 * then hands the save to a PlanTools built from the context's project, conversation id and session
 * storage root, and stores the result as the step's response.
 */
package com.android.studio.ml.npa.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory

import kotlinx.serialization.Serializable

@ToolDescription(summary = "Saves the steps for a project plan. Also returns next pending task from current plan.")
@ToolResult(description = "The next pending task from current plan.")
class SavePlanStepsTool : Tool<SavePlanStepsTool.Args> {

  /**
   * Serializable so that SimplePayload can wrap it. Callers may omit the two defaulted strings,
   * and the descriptions tell the model that an empty value keeps the saved one.
   */
  @Serializable
  data class Args(
    @param:ToolArgument(
      description = """
          A list of strings, where each string is a valid JSON object (no prose, no markdown, no comments) representing a single plan step.
          Each JSON object must conform to the PlanStep structure:
          - id: (String) "Task_<M>_<ShortDescription>", sequential starting at 1, e.g. "Task_1_ImplementCoreScreen".
          - description: (String) A detailed description of the task.
          - status: (String) Always "PENDING" for new steps. Possible values: PENDING, IN_PROGRESS, COMPLETED, BLOCKED.
          - detailedUpdates: (String, optional) Any detailed updates or notes for the task.
          - acceptanceCriteria: (List<String>) Short, measurable conditions for the step to be considered complete.

          Example of a single step string:
          '{"id":"Task_1_ImplementCoreScreen","description":"Implement main UI and state","status":"PENDING","acceptanceCriteria":["project builds successfully","main screen renders correctly"]}'
          """,
    )
    val steps: List<String>,
    @param:ToolArgument(
      description = "Optional. The user's project description. Pass it with the first plan, and again if it changes. Leave it empty to keep the saved one."
    )
    val projectDescription: String = "",
    @param:ToolArgument(
      description = "Optional. The approved project brief in markdown. Pass it with the first plan, and again if it changes. Leave it empty to keep the saved one."
    )
    val projectBrief: String = "",
  )

  override val name = "save_plan_steps"

  /**
   * Identifier paired with payloadSerializer for this tool's SimplePayload<Args> payloads.
   */
  override val serializationId = "SimplePayload_SavePlanStepsTool_v1"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        // The payload is set before the save runs, so the step keeps its arguments and running
        // text even if savePlanSteps throws.
        step.updatePayload(
          SimplePayload(
            args,
            runningDisplayText = "Saving the project plan steps",
            completedDisplayText = "Project plan steps saved.",
          )
        )
        // Each run builds a fresh PlanTools from the context, and whatever savePlanSteps returns
        // becomes the tool's reply, which the ToolResult annotation describes as the next pending
        // task.
        step.response =
          PlanTools(
              context.project,
              context.conversationId,
              context.rootSessionStorage.root,
            )
            .savePlanSteps(
              args.steps,
              args.projectDescription,
              args.projectBrief,
            )
      }
    }
}
