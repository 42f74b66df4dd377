/*
 * Runs the find_files tool through ToolRunner, as a conversation would call it, on a temporary
 * project holding Kotlin files, a Java file and a backup file. Each call builds a fresh
 * ConversationToolContext with the default shared permissions, the default model and session
 * storage inside the project. It then runs a MutableToolCallStep carrying the JSON arguments and
 * returns the response written into that step. The tests cover glob matching with line counts, a
 * blank query, a depth-limited directory walk, and error statuses for a missing directory and a
 * missing query.
 */
package com.google.aiplugin.agents.tools.search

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FindFilesToolTest {
  /**
   * The tree holds src/Foo.kt with three lines, a backup copy src/Foo.kt~, src/Bar.java, and
   * src/deep/Baz.kt one level further down.
   */
  private val dir = Files.createTempDirectory("find-files").also {
    Files.createDirectories(it.resolve("src/deep"))
    Files.writeString(it.resolve("src/Foo.kt"), "class Foo\n\nfun foo() = 1\n")
    Files.writeString(it.resolve("src/Foo.kt~"), "class Foo\n")
    Files.writeString(it.resolve("src/Bar.java"), "class Bar {}\n")
    Files.writeString(it.resolve("src/deep/Baz.kt"), "class Baz\n")
  }
  private val project = ProjectManagerImpl.openProject(dir)

  /** Runs `find_files` as the registered tools provider offers it. */
  private fun findFiles(argsJson: String): Response = runBlocking {
    // single fails unless the provider offers exactly one tool with this name.
    val tool = ToolRunner.availableTools(project, null).single { it.name == FIND_FILES_TOOL_NAME }
    val permissions = SharedPermissions.DEFAULT
    val context =
      ConversationToolContext(
        project, "test", CoroutineScope(SupervisorJob() + Dispatchers.Default),
        PermissionChecker(PermissionChecker.Context(project), permissions),
        BlobFactory(), ModelConfig(ModelId.DEFAULT), SessionStorage(dir.resolve(".session")),
      )
    val step = MutableToolCallStep("1", FIND_FILES_TOOL_NAME, argsJson)
    ToolRunner.run(tool, context, step, Trajectory("test"))
    // The !! fails the call if ToolRunner.run left the step without a response.
    step.response!!
  }

  @Test
  fun globFindsKotlinFilesWithLineCounts() {
    val text = findFiles("""{"query": "*.kt"}""").text
    // The count is worded per file: Foo.kt's text ends with a newline after its third line and
    // shows "3 lines", while Baz.kt shows "1 line".
    assertTrue(text, text.contains("/src/Foo.kt (3 lines)"))
    assertTrue(text, text.contains("/src/deep/Baz.kt (1 line)"))
    assertTrue(text, !text.contains("Bar.java"))
    // The glob Foo.kt* also fits the name Foo.kt~, yet the backup must be left out of the results.
    val withBackups = findFiles("""{"query": "Foo.kt*"}""").text
    assertTrue(withBackups, withBackups.contains("/src/Foo.kt (3 lines)") && !withBackups.contains("Foo.kt~"))
  }

  @Test
  fun blankQueryFindsNothing() {
    // A query of only spaces gives an empty text rather than an error status.
    assertEquals("", findFiles("""{"query": "  "}""").text)
  }

  @Test
  fun directoryWalkHonoursMaxDepth() {
    // With maxDepth 1, the walk from src lists its direct entries, including the directory deep/,
    // but not the files inside deep.
    val text = findFiles("""{"query": "*", "directory": "src", "maxDepth": 1}""").text
    assertTrue(text, text.contains("/src/deep/"))
    assertTrue(text, text.contains("/src/Bar.java"))
    assertTrue(text, !text.contains("Baz.kt"))
  }

  @Test
  fun missingDirectoryAndBadArgumentsAreErrors() {
    assertEquals(ToolExecutionStatus.ERR_FILE_NOT_FOUND, findFiles("""{"query": "*.kt", "directory": "nope"}""").status)
    // Leaving out query gives INVALID_ARGUMENTS even though the directory exists.
    assertEquals(ToolExecutionStatus.INVALID_ARGUMENTS, findFiles("""{"directory": "src"}""").status)
  }
}
