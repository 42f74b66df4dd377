package com.android.studio.ml.npa.tools

import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** One step of the new-project plan, as the model writes it (see [SavePlanStepsTool.Args.steps]). */
@Serializable
data class PlanStep(
  val id: String,
  val description: String,
  val status: String = "PENDING",
  val detailedUpdates: String = "",
  val acceptanceCriteria: List<String> = emptyList(),
)

/** The saved plan: the project description, its brief and the steps. */
@Serializable
data class ProjectPlan(
  val projectDescription: String = "",
  val projectBrief: String = "",
  val steps: List<PlanStep> = emptyList(),
)

/**
 * The plan of a new-project conversation, kept as `npa_plan.json` under the root session storage
 * [storageRoot] so that the conversation's sub-agents share it. Every plan tool builds one on each call.
 */
class PlanTools(
  private val project: Project,
  private val conversationId: String,
  private val storageRoot: Path,
) {
  private val planFile: Path = storageRoot.resolve(PLAN_FILE)

  fun load(): ProjectPlan? =
    if (Files.isRegularFile(planFile)) json.decodeFromString(ProjectPlan.serializer(), Files.readString(planFile)) else null

  private fun save(plan: ProjectPlan) {
    Files.createDirectories(storageRoot)
    Files.writeString(planFile, json.encodeToString(ProjectPlan.serializer(), plan))
  }

  /** Saves [steps] (JSON objects) as the plan; empty [projectDescription]/[projectBrief] keep the saved ones. */
  fun savePlanSteps(steps: List<String>, projectDescription: String, projectBrief: String): Response {
    val parsed =
      try {
        steps.map { json.decodeFromString(PlanStep.serializer(), it) }
      } catch (e: SerializationException) {
        return Response("Invalid plan step: ${e.message}", ToolExecutionStatus.ERROR_OCCURRED)
      } catch (e: IllegalArgumentException) {
        return Response("Invalid plan step: ${e.message}", ToolExecutionStatus.ERROR_OCCURRED)
      }
    val old = load() ?: ProjectPlan()
    save(
      ProjectPlan(
        projectDescription.ifEmpty { old.projectDescription },
        projectBrief.ifEmpty { old.projectBrief },
        parsed,
      )
    )
    return nextPendingTask()
  }

  /** The first step that is not completed, or a note that all are done. */
  fun nextPendingTask(): Response {
    val plan = load() ?: return Response("No plan has been saved yet.", ToolExecutionStatus.ERROR_OCCURRED)
    val next =
      plan.steps.firstOrNull { it.status == "IN_PROGRESS" } ?: plan.steps.firstOrNull { it.status == "PENDING" }
        ?: return Response("All tasks in the plan are completed.")
    return Response("Next pending task:\n" + json.encodeToString(PlanStep.serializer(), next))
  }

  /** Marks the next pending task IN_PROGRESS and returns it. */
  fun pickNextTask(): Response {
    val plan = load() ?: return Response("No plan has been saved yet.", ToolExecutionStatus.ERROR_OCCURRED)
    val next = plan.steps.firstOrNull { it.status == "PENDING" } ?: return nextPendingTask()
    updateTask(next.id, "IN_PROGRESS", "")
    return Response("Next pending task:\n" + json.encodeToString(PlanStep.serializer(), next.copy(status = "IN_PROGRESS")))
  }

  fun getTaskDetails(taskId: String): Response {
    val step = load()?.steps?.firstOrNull { it.id == taskId }
      ?: return Response("No task with id $taskId in the plan.", ToolExecutionStatus.ERROR_OCCURRED)
    return Response(json.encodeToString(PlanStep.serializer(), step))
  }

  /** Sets the status (and appends the updates) of [taskId]; returns the next pending task. */
  fun updateTask(taskId: String, status: String, detailedUpdates: String): Response {
    val plan = load() ?: return Response("No plan has been saved yet.", ToolExecutionStatus.ERROR_OCCURRED)
    if (status !in STATUSES) return Response("Unknown status $status; use one of $STATUSES.", ToolExecutionStatus.ERROR_OCCURRED)
    if (plan.steps.none { it.id == taskId }) return Response("No task with id $taskId in the plan.", ToolExecutionStatus.ERROR_OCCURRED)
    save(
      plan.copy(
        steps =
          plan.steps.map {
            if (it.id != taskId) it
            else it.copy(status = status, detailedUpdates = listOf(it.detailedUpdates, detailedUpdates).filter(String::isNotEmpty).joinToString("\n"))
          }
      )
    )
    return nextPendingTask()
  }

  /** The whole saved plan as JSON. */
  fun reloadPlan(): Response {
    val plan = load() ?: return Response("No plan has been saved yet.", ToolExecutionStatus.ERROR_OCCURRED)
    return Response(json.encodeToString(ProjectPlan.serializer(), plan))
  }

  /** The saved project description and brief, for the agent to recall what is being built. */
  fun recall(): Response {
    val plan = load() ?: return Response("Nothing has been saved for this project yet.")
    return Response("Project description:\n${plan.projectDescription}\n\nProject brief:\n${plan.projectBrief}")
  }

  companion object {
    const val PLAN_FILE = "npa_plan.json"
    val STATUSES = listOf("PENDING", "IN_PROGRESS", "COMPLETED", "BLOCKED")
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
  }
}
