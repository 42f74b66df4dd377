/*
 * Runs a journey file as a Gradle instrumented test build and reports that build to the IDE's
 * execution listeners as a run. startJourney picks the task of the Gradle project above the file
 * and passes the file's root-relative path as a Gradle property. It publishes processStarted
 * before the build and processTerminated when the build's future completes. isJourneyRun matches
 * the file path stored on the ExecutionEnvironment.
 */
package com.android.studio.ml.journeys.run

import com.android.studio.ml.journeys.JourneyUtils
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker
import com.android.tools.idea.gradle.util.BuildMode
import com.android.tools.idea.gradle.util.GradleProjectSystemUtil
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.android.tools.idea.projectsystem.gradle.GradleProjectSystem
import com.intellij.execution.ExecutionManager
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.io.OutputStream
import javax.swing.JComponent

/**
 * Journeys of Gradle projects: a journey runs as the connected Android test task of the Gradle
 * project holding the file, on the selected device, with the journey file passed to the test runner.
 */
class GradleJourneysRunToken : JourneysRunToken<GradleProjectSystem> {
  override fun isApplicable(projectSystem: AndroidProjectSystem): Boolean = projectSystem is GradleProjectSystem

  override fun startJourney(file: VirtualFile, project: Project, module: Module, component: JComponent) {
    // Without a base folder on disk there is no root for the task or the relative path, so nothing
    // runs.
    val root = project.basePath?.let(::File) ?: return
    val journey = File(file.path)
    // E.g. `app/src/androidTest/login.journey.xml`, with only `app` holding a build script, gives
    // `:app:connectedDebugAndroidTest`; with no build script above the file it gives
    // `:connectedDebugAndroidTest`.
    val task = "${gradleProjectPath(root, journey)}:$TEST_TASK"
    val argument = "-P$JOURNEY_ARGUMENT=${journey.relativeTo(root).invariantSeparatorsPath}"
    val environment = ExecutionEnvironment(project, EXECUTOR_ID, "Journey ${JourneyUtils.getDefaultJourneyName(file)}")
    environment.putUserData(JOURNEY_FILE_KEY, file.path)
    val handler = GradleRunHandler(project)
    val publisher = project.messageBus.syncPublisher(ExecutionManager.EXECUTION_TOPIC)
    publisher.processStarted(EXECUTOR_ID, environment, handler)
    val taskId = ExternalSystemTaskId.create(GradleProjectSystemUtil.GRADLE_SYSTEM_ID, ExternalSystemTaskType.EXECUTE_TASK, project)
    val request = GradleBuildInvoker.Request(
      project, taskId, BuildMode.ASSEMBLE, root, listOf(task), listOf(argument), emptyMap(), false, null,
    )
    // Set before the build starts, so that stopping the run can name the build to stop.
    handler.taskId = taskId
    val result = GradleBuildInvoker.getInstance(project).executeTasks(request)
    // Runnable::run runs the listener on whichever thread completes the future.
    result.addListener({
      // A failed build or a future that throws gives exit code 1; only a successful build gives 0.
      val exitCode = if (runCatching { result.get().isBuildSuccessful }.getOrDefault(false)) 0 else 1
      handler.terminated(exitCode)
      // The end is not published on a disposed project, though the handler is still marked
      // terminated.
      if (!project.isDisposed) publisher.processTerminated(EXECUTOR_ID, environment, handler, exitCode)
    }, Runnable::run)
  }

  override fun detectConfigurationIssues(module: Module, file: VirtualFile): String? {
    val root = module.project.basePath?.let(::File) ?: return null
    // Only checks for `gradlew` in the project base folder; a project without a base folder
    // reports no issue.
    return if (File(root, "gradlew").isFile) null else "The project has no Gradle wrapper (gradlew) to run the journey with"
  }

  override fun isJourneyRun(environment: ExecutionEnvironment, file: VirtualFile, module: Module): Boolean =
    environment.getUserData(JOURNEY_FILE_KEY) == file.path

  /** The Gradle path (`:app`) of the nearest folder above [file] with a build script; "" for the root project. */
  private fun gradleProjectPath(root: File, file: File): String {
    var dir = file.parentFile
    // The walk stops at the root or on leaving it, so the root's own build script is never checked
    // and the root project gives the empty path.
    while (dir != null && dir != root && dir.startsWith(root)) {
      if (File(dir, "build.gradle").isFile || File(dir, "build.gradle.kts").isFile) {
        return ":" + dir.relativeTo(root).invariantSeparatorsPath.replace('/', ':')
      }
      dir = dir.parentFile
    }
    return ""
  }

  /** The run of the Gradle task; stopping it stops the build. */
  private class GradleRunHandler(private val project: Project) : ProcessHandler() {
    var taskId: ExternalSystemTaskId? = null

    fun terminated(exitCode: Int) = notifyProcessTerminated(exitCode)

    override fun destroyProcessImpl() {
      taskId?.let { GradleBuildInvoker.getInstance(project).stopBuild(it) }
    }

    // Detaching leaves the build running; only the run stops being watched.
    override fun detachProcessImpl() = notifyProcessDetached()

    override fun detachIsDefault() = false

    override fun getProcessInput(): OutputStream? = null
  }

  companion object {
    private const val EXECUTOR_ID = "Run"
    const val TEST_TASK = "connectedDebugAndroidTest"
    const val JOURNEY_ARGUMENT = "android.testInstrumentationRunnerArguments.journey"
    private val JOURNEY_FILE_KEY = Key.create<String>("journeys.run.file")
  }
}
