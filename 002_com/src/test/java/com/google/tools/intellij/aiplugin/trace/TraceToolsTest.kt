/*
 * Tests the trace tools through ToolRunner, as an agent conversation would call them, against a
 * small SQLite trace opened in the trace viewer. openTrace writes a slice table with two rows and
 * opens the file. run finds the tool by name, builds a conversation tool context and one tool-call
 * step, runs it and returns the step's response. Each test instance opens its own project in a
 * fresh folder, and tearDown closes it.
 */
package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.TraceViewerManager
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
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import java.sql.DriverManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class TraceToolsTest {
  private val dir = Files.createTempDirectory("trace")
  /**
   * Opened when the instance is created, so each test has a project with no trace open until
   * openTrace runs.
   */
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    ProjectManagerImpl.closeProject(project)
  }

  private fun openTrace() {
    val trace = dir.resolve("app.trace.db")
    // The SQLite JDBC driver creates the file at this path on connecting.
    DriverManager.getConnection("jdbc:sqlite:$trace").use { connection ->
      connection.createStatement().use { it.execute("CREATE TABLE slice (id INTEGER, ts INTEGER, dur INTEGER, name TEXT)") }
      connection.prepareStatement("INSERT INTO slice VALUES (?, ?, ?, ?)").use { insert ->
        for ((id, ts, dur, name) in listOf(listOf(1, 100, 50, "measure"), listOf(2, 200, 300, "draw"))) {
          insert.setObject(1, id)
          insert.setObject(2, ts)
          insert.setObject(3, dur)
          insert.setObject(4, name)
          insert.executeUpdate()
        }
      }
    }
    TraceViewerManager.getInstance(project).open(trace)
  }

  private fun run(name: String, argsJson: String): Response = runBlocking {
    // single fails the test unless exactly one available tool has this name.
    val tool = ToolRunner.availableTools(project, null).single { it.name == name }
    val context =
      ConversationToolContext(
        project, "test", CoroutineScope(SupervisorJob() + Dispatchers.Default),
        PermissionChecker(PermissionChecker.Context(project), SharedPermissions.DEFAULT),
        BlobFactory(), ModelConfig(ModelId.DEFAULT), SessionStorage(dir.resolve(".session")),
      )
    // One tool-call step, with id "1", carries the name and the JSON arguments; ToolRunner sets
    // its response.
    val step = MutableToolCallStep("1", name, argsJson)
    ToolRunner.run(tool, context, step, Trajectory("test"))
    step.response!!
  }

  @Test
  fun queryReturnsRowsAndTheViewFollowsSetView() {
    openTrace()
    // Columns are joined with " | ", rows follow the ORDER BY (draw with 300, then measure with
    // 50), and a row count comes last.
    assertEquals(
      "name | dur\ndraw | 300\nmeasure | 50\n(2 rows)",
      run("trace_query", """{"query": "SELECT name, dur FROM slice ORDER BY dur DESC"}""").text,
    )
    // The snapshot gives only startNs, so the view below reports it as running from 200 to 200 ns.
    assertEquals(ToolExecutionStatus.SUCCESS, run("trace_set_view", """{"visibleStartNs": 150, "visibleEndNs": 400, "selectVulkanMemorySnapshot": {"startNs": 200}}""").status)
    assertEquals(
      "Trace viewer trace-1: app.trace.db\nTrace: 100 ns to 500 ns\nVisible window: 150 ns to 400 ns\nSelected memory snapshot: 200 ns to 200 ns",
      run("trace_get_view", "{}").text,
    )
  }

  @Test
  fun badArgumentsAndAMissingViewerAreRefused() {
    // Before openTrace, a query is refused with this text and not run.
    assertEquals("No trace is open in the trace viewer.", run("trace_query", """{"query": "SELECT 1"}""").text)
    openTrace()
    // An endNs of 3 before a startNs of 5 is refused with INVALID_ARGUMENTS and a message giving
    // both values.
    val reversed = run("trace_set_view", """{"selectVulkanMemorySnapshot": {"startNs": 5, "endNs": 3}}""")
    assertEquals(Response("selectVulkanMemorySnapshot endNs (3) must not be before startNs (5).", ToolExecutionStatus.INVALID_ARGUMENTS), reversed)
    // The trace has no counter table, so the query fails as invalid arguments.
    val missingTable = run("trace_query", """{"query": "SELECT * FROM counter"}""")
    assertEquals(ToolExecutionStatus.INVALID_ARGUMENTS, missingTable.status)
  }
}
