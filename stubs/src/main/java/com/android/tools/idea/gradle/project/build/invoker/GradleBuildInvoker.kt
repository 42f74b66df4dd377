// Stand-in for the IDE's Gradle build invoker. No Gradle on these machines: it runs the project's own
// wrapper script (`gradlew`) with the tasks, arguments and environment of the request, streams its output
// to the request's listener and reports the end of the build to the project's Build view.
package com.android.tools.idea.gradle.project.build.invoker

import com.android.tools.idea.gradle.util.BuildMode
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.intellij.build.BuildViewManager
import com.intellij.build.events.impl.FailureImpl
import com.intellij.build.events.impl.FailureResultImpl
import com.intellij.build.events.impl.FinishBuildEventImpl
import com.intellij.build.events.impl.SuccessResultImpl
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.components.Service
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.service.notification.ExternalSystemProgressNotificationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings

@Service(Service.Level.PROJECT)
class GradleBuildInvoker(private val project: Project) {
  /** One Gradle run: what to run, where, and who hears its output. */
  class Request(
    val project: Project,
    val taskId: ExternalSystemTaskId,
    val mode: BuildMode,
    val rootProjectPath: File,
    val gradleTasks: List<String>,
    val commandLineArguments: List<String>,
    val env: Map<String, String>,
    val isWaitForCompletion: Boolean,
    val listener: ExternalSystemTaskNotificationListener?,
  ) : UserDataHolderBase() {
    companion object {
      @JvmField
      val SKIP_POST_BUILD_AGP_VERSION_CHECK: Key<Boolean> = Key.create("SKIP_POST_BUILD_AGP_VERSION_CHECK")

      @JvmStatic
      fun fromExecutionSettings(
        project: Project,
        taskId: ExternalSystemTaskId,
        mode: BuildMode,
        rootProjectPath: File,
        settings: GradleExecutionSettings,
        isWaitForCompletion: Boolean,
        listener: ExternalSystemTaskNotificationListener?,
      ): Request = Request(
        project, taskId, mode, rootProjectPath, settings.tasks, settings.arguments.toList(), settings.env.toMap(),
        isWaitForCompletion, listener,
      )
    }
  }

  private val running = ConcurrentHashMap<ExternalSystemTaskId, Process>()

  fun executeTasks(request: Request): ListenableFuture<GradleInvocationResult> {
    val future = SettableFuture.create<GradleInvocationResult>()
    Thread({ run(request, future) }, "Gradle ${request.gradleTasks}").apply { isDaemon = true }.start()
    return future
  }

  /** Stops the run of [id]; false when it is not running. */
  fun stopBuild(id: ExternalSystemTaskId): Boolean {
    val process = running.remove(id) ?: return false
    process.destroy()
    return true
  }

  private fun run(request: Request, future: SettableFuture<GradleInvocationResult>) {
    val root = request.rootProjectPath
    val id = request.taskId
    val notifications = ExternalSystemProgressNotificationManager.getInstance()
    try {
      notifications.onStart(root.path, id)
      request.listener?.onStart(root.path, id)
      val wrapper = File(root, "gradlew")
      check(wrapper.isFile) { "No Gradle wrapper 'gradlew' in ${root.path}" }
      val command = listOf("sh", wrapper.absolutePath) + request.gradleTasks + request.commandLineArguments
      val process = ProcessBuilder(command).directory(root).apply { environment().putAll(request.env) }.start()
      running[id] = process
      val stderr = StringBuilder()
      val readers = listOf(
        pump(process.inputStream, ProcessOutputType.STDOUT, request, null),
        pump(process.errorStream, ProcessOutputType.STDERR, request, stderr),
      )
      val exitCode = process.waitFor()
      readers.forEach { it.join() }
      val stopped = running.remove(id) == null
      if (stopped) {
        request.listener?.onCancel(root.path, id)
        notifications.onCancel(root.path, id)
        future.setException(java.util.concurrent.CancellationException("Build stopped"))
        return
      }
      val success = exitCode == 0
      val result = if (success) SuccessResultImpl() else FailureResultImpl(listOf(FailureImpl(whatWentWrong(stderr) ?: "Gradle exited with code $exitCode", stderr.toString())))
      val finish = FinishBuildEventImpl(id, null, System.currentTimeMillis(), if (success) "BUILD SUCCESSFUL" else "BUILD FAILED", result)
      // In this stub the Build view gets only the finish event. The IDE's invoker also posts the
      // build's start and its output there, so the IDE's Build view shows the run while it is
      // still going.
      project.getService(BuildViewManager::class.java).onEvent(id, finish)
      request.listener?.onEnd(root.path, id)
      notifications.onEnd(root.path, id)
      future.set(GradleInvocationResult(root, request.gradleTasks, success))
    }
    catch (e: Exception) {
      running.remove(id)
      future.setException(e)
    }
  }

  private fun pump(stream: InputStream, type: ProcessOutputType, request: Request, copy: StringBuilder?): Thread =
    Thread {
      stream.bufferedReader().use { reader ->
        while (true) {
          val line = reader.readLine() ?: break
          val text = line + "\n"
          copy?.append(text)
          request.listener?.onTaskOutput(request.taskId, text, type)
          ExternalSystemProgressNotificationManager.getInstance().onTaskOutput(request.taskId, text, type)
        }
      }
    }.apply { isDaemon = true; start() }

  /** The first line of Gradle's "* What went wrong:" section, as the failure's message. */
  private fun whatWentWrong(stderr: CharSequence): String? =
    stderr.lines().dropWhile { it.trim() != "* What went wrong:" }.drop(1).firstOrNull { it.isNotBlank() }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): GradleBuildInvoker = project.getService(GradleBuildInvoker::class.java)
  }
}
