/*
 * Tests the gradle_build and gradle_build_artifact agent tools against temp projects whose gradlew
 * is a shell script, so no real Gradle runs. The run helper finds a tool by name, makes one call
 * in a fresh ConversationToolContext and returns the step's response. The main project includes
 * only :app. Two more projects are built inside its folder: one for looking up a module from a
 * path, and one for a multi-line include in settings.gradle.kts. Tests check the status and the
 * start or parts of the response text.
 */
package com.android.studio.ml.gradle.buildsystem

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
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Runs the registered Gradle tools on a project whose wrapper passes `ok` and fails `broken`. */
class GradleBuildToolTest {
  /**
   * The wrapper echoes each task as > Task followed by its name and ends with BUILD SUCCESSFUL. A
   * task named broken instead prints a Gradle-style failure report to stderr and exits with 1.
   */
  private val dir = Files.createTempDirectory("gradle-tool").also {
    Files.writeString(it.resolve("settings.gradle"), "include ':app'\n")
    Files.createDirectories(it.resolve("app/src/main"))
    // Inside the raw string, ${'$'} yields a literal dollar sign so that $task reaches the shell
    // rather than Kotlin's templates; $@ needs no escape because @ cannot start a template.
    Files.writeString(
      it.resolve("gradlew"),
      """
      |for task in "$@"; do
      |  if [ "${'$'}task" = broken ]; then
      |    echo "> Task :broken FAILED"
      |    printf 'FAILURE: Build failed with an exception.\n\n* What went wrong:\nExecution failed for task %s.\n> Boom\n\n* Try:\n> Run with --stacktrace.\n\nBUILD FAILED in 1s\n' "':broken'" >&2
      |    exit 1
      |  fi
      |  echo "> Task ${'$'}task"
      |done
      |echo "BUILD SUCCESSFUL in 1s"
      |""".trimMargin(),
    )
  }
  private val project = ProjectManagerImpl.openProject(dir)

  /**
   * Follows the same steps as runPreviewTool, but keeps session storage in the main dir's .session
   * folder and accepts another project.
   */
  private fun run(toolName: String, argsJson: String, project: Project = this.project): Response = runBlocking {
    val tool = ToolRunner.availableTools(project, null).single { it.name == toolName }
    val context = ConversationToolContext(
      project, "test", CoroutineScope(SupervisorJob() + Dispatchers.Default),
      PermissionChecker(PermissionChecker.Context(project), SharedPermissions.DEFAULT),
      BlobFactory(), ModelConfig(ModelId.DEFAULT), SessionStorage(dir.resolve(".session")),
    )
    val step = MutableToolCallStep("1", toolName, argsJson)
    ToolRunner.run(tool, context, step, Trajectory("test"))
    // Throws if the tool left no response on the step.
    step.response!!
  }

  @Test
  fun passingTaskFinishesSuccessfully() {
    // A task followed by an option is accepted, and the wrapper's output counts as a successful
    // build.
    val response = run("gradle_build", """{"commandLine": ":app:assemble --offline"}""")
    assertEquals(response.text, ToolExecutionStatus.SUCCESS, response.status)
    assertTrue(response.text, response.text.startsWith("# Build finished successfully."))
  }

  @Test
  fun failingTaskGivesFailureDetails() {
    // The wrapper fails on the task broken and writes its failure report to stderr.
    val response = run("gradle_build", """{"commandLine": "broken"}""")
    assertEquals(ToolExecutionStatus.BUILD_FINISHED_WITH_ERRORS, response.status)
    assertTrue(response.text, response.text.startsWith("# Build finished with errors."))
    // The stderr report appears under a Gradle Failure Details heading.
    assertTrue(response.text, response.text.contains("# Gradle Failure Details\nFAILURE: Build failed with an exception."))
    assertTrue(response.text, response.text.contains("Execution failed for task ':broken'.\n> Boom"))
  }

  @Test
  fun optionsWithoutTasksAreRefused() {
    // A command line made only of options names no task and is refused as malformed.
    val response = run("gradle_build", """{"commandLine": "--info"}""")
    assertEquals(ToolExecutionStatus.MALFORMATTED_TOOL_CALL, response.status)
  }

  @Test
  fun smartToolBuildsArtifactAndRejectsUnknownOnes() {
    // :app has a src/main folder, so assembling :app:main succeeds.
    assertTrue(run("gradle_build_artifact", """{"operation": "ASSEMBLE", "artifact": ":app:main"}""").text.startsWith("# Build finished successfully."))
    assertEquals(
      ToolExecutionStatus.INVALID_ARGUMENTS,
      run("gradle_build_artifact", """{"operation": "TEST", "artifact": ":app:main"}""").status,
    )
    // settings.gradle includes only :app, so :lib is reported as an unknown module.
    assertEquals(
      ToolExecutionStatus.GRADLE_ERR_MODULE_NOT_FOUND,
      run("gradle_build_artifact", """{"operation": "ASSEMBLE", "artifact": ":lib:main"}""").status,
    )
  }

  @Test
  fun pathBuildsTheSourceSetOfTheGradleProjectHoldingIt() {
    val two = Files.createDirectories(dir.resolve("two"))
    Files.writeString(two.resolve("settings.gradle"), "include ':app', ':lib'\n")
    // This wrapper writes its arguments to args.txt in its working directory; reading the file
    // from the root of two shows that the build ran there.
    Files.writeString(two.resolve("gradlew"), "echo \"$@\" > args.txt\n")
    for (file in listOf("app/src/main/java/demo/A.java", "lib/src/main/java/lib/B.java", "lib/src/test/java/lib/BTest.java")) {
      Files.createDirectories(two.resolve(file).parent)
      Files.writeString(two.resolve(file), "")
    }
    val project = ProjectManagerImpl.openProject(two)
    fun build(operation: String, file: String): String {
      // The path lies under both the main dir and two, and the expected tasks show that two's
      // settings decide the module, which is :lib.
      val response = run("gradle_build_artifact", """{"operation": "$operation", "path": "$two/lib/src/$file"}""", project)
      assertEquals(response.text, ToolExecutionStatus.SUCCESS, response.status)
      // Only the first argument, the task, is compared.
      return Files.readString(two.resolve("args.txt")).substringBefore(' ')
    }
    assertEquals(":lib:assemble", build("ASSEMBLE", "main/java/lib/B.java"))
    // A file under lib/src/test built with TEST maps to :lib:test, just as lib/src/main with
    // ASSEMBLE maps to :lib:assemble.
    assertEquals(":lib:test", build("TEST", "test/java/lib/BTest.java"))
  }

  @Test
  fun smartToolBuildsArtifactOfAModuleInAMultiLineInclude() {
    val multi = Files.createDirectories(dir.resolve("multi"))
    // The include call spans several lines, with each module on its own line and a trailing comma.
    Files.writeString(multi.resolve("settings.gradle.kts"), "include(\n  \":app\",\n  \":lib\",\n)\n")
    // This wrapper only prints BUILD SUCCESSFUL, so a SUCCESS status shows that :lib was found in
    // the multi-line include.
    Files.writeString(multi.resolve("gradlew"), "echo \"BUILD SUCCESSFUL in 1s\"\n")
    Files.createDirectories(multi.resolve("lib/src/main"))
    val response = run("gradle_build_artifact", """{"operation": "ASSEMBLE", "artifact": ":lib:main"}""", ProjectManagerImpl.openProject(multi))
    assertEquals(response.text, ToolExecutionStatus.SUCCESS, response.status)
  }
}
