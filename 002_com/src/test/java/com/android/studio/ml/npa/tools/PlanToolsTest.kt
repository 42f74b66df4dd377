/*
 * Runs the new-project agent's plan tools through ToolRunner, as a conversation would call them.
 * The tools save plan steps, pick the next task, update a task, read task details and recall the
 * project description. run finds a tool by name among the NPA_PLAN_TOOLS and NPA_RECALL tool sets
 * and builds a conversation context with default permissions and session storage under
 * dir/.session. It then runs one tool-call step and returns that step's response. Calls within one
 * test share state, so a plan saved by one call is seen by the next.
 */
package com.android.studio.ml.npa.tools

import com.google.studiobot.agentsdk.impl.ConversationToolContext
import com.google.studiobot.agentsdk.impl.ToolRunner
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The new-project agent's plan tools, as its tools provider registers them. */
class PlanToolsTest {
  private val dir = Files.createTempDirectory("npa")
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    ProjectManagerImpl.closeProject(project)
  }

  /**
   * runBlocking is used because ToolRunner.run has to be called from a coroutine.
   */
  private fun run(name: String, argsJson: String): Response = runBlocking {
    val tool = ToolRunner.availableTools(project, setOf(ToolSetId.NPA_PLAN_TOOLS, ToolSetId.NPA_RECALL)).single { it.name == name }
    val context =
      ConversationToolContext(
        project, "c1", CoroutineScope(SupervisorJob() + Dispatchers.Default),
        PermissionChecker(PermissionChecker.Context(project), SharedPermissions.DEFAULT),
        BlobFactory(), ModelConfig(ModelId.DEFAULT), SessionStorage(dir.resolve(".session")),
      )
    val step = MutableToolCallStep("1", name, argsJson)
    ToolRunner.run(tool, context, step, Trajectory("c1"))
    step.response!!
  }

  /**
   * Builds a JSON string literal whose content is itself JSON, so every step reaches the tool as
   * an encoded string. For n = 2 the step decodes to
   * {"id":"Task_2_S","description":"d2","status":"PENDING","acceptanceCriteria":["builds"]}.
   */
  private fun step(n: Int, status: String = "PENDING") =
    "\"{\\\"id\\\":\\\"Task_${n}_S\\\",\\\"description\\\":\\\"d$n\\\",\\\"status\\\":\\\"$status\\\",\\\"acceptanceCriteria\\\":[\\\"builds\\\"]}\""

  @Test
  fun savePlanStepsReturnsNextPendingTaskAndUpdatesMoveOn() {
    // Step 1 is already COMPLETED, so the first pending task reported is Task_2_S.
    val saved = run("save_plan_steps", """{"steps": [${step(1, "COMPLETED")}, ${step(2)}], "projectDescription": "A todo app"}""")
    assertEquals(ToolExecutionStatus.SUCCESS, saved.status)
    assertTrue(saved.text, saved.text.startsWith("Next pending task:") && "Task_2_S" in saved.text)
    assertTrue("Task_2_S" in run("pick_next_task", "{}").text)
    // Completing Task_2_S leaves no pending task in the plan.
    assertEquals("All tasks in the plan are completed.", run("update_task", """{"taskId": "Task_2_S", "status": "COMPLETED"}""").text)
    // An empty description keeps the saved one.
    run("save_plan_steps", """{"steps": [${step(3)}]}""")
    assertTrue("A todo app" in run("recall", "{}").text)
  }

  @Test
  fun pickNextTaskReturnsThePickedTaskWhileAnEarlierOneIsInProgress() {
    run("save_plan_steps", """{"steps": [${step(1, "IN_PROGRESS")}, ${step(2)}]}""")
    // Task_1_S is still IN_PROGRESS, yet pick_next_task answers with Task_2_S, and its text also
    // mentions IN_PROGRESS.
    val picked = run("pick_next_task", "{}").text
    assertTrue(picked, "Task_2_S" in picked && "IN_PROGRESS" in picked)
  }

  @Test
  fun malformedStepsAndUnknownTasksAreErrors() {
    // "not json" cannot be decoded into a step, so the save fails.
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, run("save_plan_steps", """{"steps": ["not json"]}""").status)
    // This test has not saved a plan yet, so no task details exist.
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, run("get_task_details", """{"taskId": "Task_1_S"}""").status)
    run("save_plan_steps", """{"steps": [${step(1)}]}""")
    // The first update names an id that is not in the plan, and the second gives a status name the
    // tool does not accept.
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, run("update_task", """{"taskId": "Task_9_X", "status": "COMPLETED"}""").status)
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, run("update_task", """{"taskId": "Task_1_S", "status": "DONE"}""").status)
  }
}
