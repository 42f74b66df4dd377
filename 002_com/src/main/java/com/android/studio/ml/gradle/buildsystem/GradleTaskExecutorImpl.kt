/*
 * Runs Gradle tasks or a Gradle project sync for an IDE project and turns the progress as it
 * happens into a `Flow` of `BuildEvent`. Each flow is a `callbackFlow` that attaches a
 * `GradleBuildProgressListener` to the build or sync view and to the external-system notification
 * manager. The listener turns IDE build events, task output and test events into messages, output,
 * test results and a final `Finished` or `ExecutionFailed`, then closes the channel. Atomic flags
 * shared between the callbacks and `awaitClose` decide who closes the flow, and whether a build
 * still running must be stopped.
 */
package com.android.studio.ml.gradle.buildsystem

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.buildsystem.BuildEvent
import com.android.studio.ml.buildsystem.BuildEvent.Message
import com.android.studio.ml.buildsystem.BuildEvent.Output
import com.android.studio.ml.buildsystem.BuildEvent.TestResult
import com.android.studio.ml.buildsystem.BuildEvent.TestStatus
import com.android.tools.idea.gradle.filters.AndroidGradleExecutionConsoleManager
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker
import com.android.tools.idea.gradle.project.sync.GradleSyncListener
import com.android.tools.idea.gradle.project.sync.requestProjectSync
import com.android.tools.idea.gradle.task.ANDROID_GRADLE_TASK_MANAGER_DO_NOT_SHOW_BUILD_OUTPUT_ON_FAILURE
import com.android.tools.idea.gradle.util.BuildMode
import com.android.tools.idea.gradle.util.GradleProjectSystemUtil
import com.android.tools.utp.AgentGlobalTaskOutputProcessorListenerAdaptor
import com.android.tools.utp.TaskOutputProcessor
import com.google.wireless.android.sdk.stats.GradleSyncStats
import com.intellij.build.BuildProgressListener
import com.intellij.build.BuildViewManager
import com.intellij.build.FileNavigatable
import com.intellij.build.SyncViewManager
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FileMessageEvent
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.SuccessResult
import com.intellij.build.events.impl.FinishBuildEventImpl
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemFinishEvent
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemMessageEvent
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent
import com.intellij.openapi.externalSystem.model.task.event.SkippedResult
import com.intellij.openapi.externalSystem.model.task.event.TestOperationDescriptor
import com.intellij.openapi.externalSystem.service.notification.ExternalSystemProgressNotificationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings
import java.io.File
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.guava.await

/**
 * The default services provider looks each service up from the project or application instance,
 * and a caller may pass its own provider instead.
 */
@StabilityInferred(parameters = 0)
class GradleTaskExecutorImpl(
  val servicesProvider: GradleTaskExecutor.ServicesProvider = object : GradleTaskExecutor.ServicesProvider {
    override fun buildViewManager(project: Project): BuildViewManager {
      return project.getService(BuildViewManager::class.java)
    }

    override fun syncViewManager(project: Project): SyncViewManager {
      return project.getService(SyncViewManager::class.java)
    }

    override fun gradleBuildInvoker(project: Project): GradleBuildInvoker {
      return GradleBuildInvoker.getInstance(project)
    }

    override fun gradleSyncInvoker(): GradleSyncInvoker {
      return GradleSyncInvoker.getInstance()
    }

    override fun externalSystemProgressNotificationManager(): ExternalSystemProgressNotificationManager {
      return ExternalSystemProgressNotificationManager.getInstance()
    }
  }
) : GradleTaskExecutor {

  companion object {
    /**
     * simplified pattern to extract the task name
     * " > [Task :path:to:task]" and extract the ":path:to:task" part
     *
     * example id in: ":app:debugUnitTest > [Task :app:debugUnitTest] > [Test OptionalTest.testOptional1()]"
     */
    private val idToTaskNamePattern = Regex(""" > \[Task (?<task>:.+?)\]""")

    /**
     * `find` returns the first match and the lazy `.+?` stops at the first `]`, so only the first
     * task segment is kept; ids without such a segment give null.
     */
    private fun extractTaskName(taskName: String): String? {
      return idToTaskNamePattern.find(taskName)?.groups?.get("task")?.value
    }

    /**
     * Set to true on both build execution settings and sync user data so that other code can tell
     * these requests apart.
     */
    val AGENTIC_BUILD_REQUEST: Key<Boolean> = Key<Boolean>("AgenticBuildRequest")
  }

  // Turns test progress events into one `TestResult` per finished test method, attaching the
  // output messages gathered for that test.
  private class GradleTestProcessor(private val channel: SendChannel<BuildEvent>) {
    /**
     * Keyed by the test's event id; an entry is removed when that test finishes, so its output is
     * reported at most once.
     */
    val outputs = mutableMapOf<Any, MutableList<Output>>()

    fun onStatusChange(event: ExternalSystemTaskNotificationEvent) {
      if (event !is ExternalSystemTaskExecutionEvent) {
        // not a test execution event
        return
      }
      val progressEvent = event.progressEvent
      val descriptor = progressEvent.descriptor
      if (descriptor !is TestOperationDescriptor) {
        // not a test execution event
        return
      }
      when (progressEvent) {
        is ExternalSystemMessageEvent -> {
          // Output with no parent test id is dropped, and a null message is stored as an empty
          // string.
          val testId = progressEvent.parentEventId ?: return
          val output = outputs.getOrPut(testId) { mutableListOf() }
          output.add(Output(progressEvent.message ?: "", progressEvent.isStdOut))
        }

        is ExternalSystemFinishEvent -> {
          val testId = progressEvent.eventId
          val result = progressEvent.operationResult
          // The buffered output is removed before the method-name check, so a finish event for a
          // class or suite node also discards its output.
          val output = outputs.remove(testId).orEmpty()
          // Descriptors with no method name, such as class-level nodes, produce no `TestResult`.
          if (descriptor.methodName == null) {
            // not a test execution event
            return
          }
          // The event id carries the task segment, e.g. ":app:debugUnitTest > [Task
          // :app:debugUnitTest] > [Test ...]" gives ":app:debugUnitTest"; ids without one are
          // reported under "unknown".
          val testTaskName = extractTaskName(testId) ?: "unknown"
          // Only the first failure's description becomes the failure message, and any other result
          // type emits nothing.
          val testResult = when (result) {
            is com.intellij.openapi.externalSystem.model.task.event.FailureResult -> TestResult(
              TestStatus.FAILED,
              testTaskName,
              descriptor.className.orEmpty(),
              descriptor.methodName.orEmpty(),
              output,
              result.failures.firstOrNull()?.description.orEmpty()
            )

            is com.intellij.openapi.externalSystem.model.task.event.SuccessResult -> TestResult(
              TestStatus.PASSED,
              testTaskName,
              descriptor.className.orEmpty(),
              descriptor.methodName.orEmpty(),
              output,
              ""
            )

            is SkippedResult -> TestResult(
              TestStatus.SKIPPED,
              testTaskName,
              descriptor.className.orEmpty(),
              descriptor.methodName.orEmpty(),
              output,
              ""
            )

            else -> return
          }
          channel.trySend(testResult)
        }
      }
    }
  }

  // Listens both as a build-view listener (`onEvent`) and as an external-system notification
  // listener, and drops every callback whose id differs from `taskId`. On cancel or on a finish
  // event it calls `onBuildFinished` before closing the channel, so the owner's flag is set before
  // `awaitClose` runs.
  @VisibleForTesting
  class GradleBuildProgressListener(private val taskId: ExternalSystemTaskId,
                                    private val channel: SendChannel<BuildEvent>,
                                    private val onBuildFinished: () -> Unit = {}) :
    BuildProgressListener, ExternalSystemTaskNotificationListener {
    // Stdout text per task name, gathered from output events under task nodes and parsed for
    // Android test results only once the build finishes.
    val outputsPerTask = mutableMapOf<String, StringBuilder>()
    private val gradleTestProcessor = GradleTestProcessor(channel)

    override fun onCancel(projectPath: String, id: ExternalSystemTaskId) {
      if (taskId != id) return
      onBuildFinished()
      // After this close, later `trySend` calls from other callbacks fail and their events are
      // lost.
      channel.trySend(BuildEvent.ExecutionFailed("cancelled"))
      channel.close()
    }

    override fun onTaskOutput(id: ExternalSystemTaskId, text: String, processOutputType: ProcessOutputType) {
      if (taskId != id) return
      // Raw task output is forwarded at once, marked as stdout or stderr from the process output
      // type.
      channel.trySend(BuildEvent.Output(text, ProcessOutputType.isStdout(processOutputType)))
    }

    override fun onStatusChange(event: ExternalSystemTaskNotificationEvent) {
      if (this.taskId != event.id) return
      gradleTestProcessor.onStatusChange(event)
    }

    override fun onEvent(buildId: Any, event: com.intellij.build.events.BuildEvent) {
      if (taskId != buildId) return
      when (event) {
        is OutputBuildEvent -> {
          // Output attached directly to the build root, and stderr under a task, is not gathered;
          // only stdout whose parent id holds a task segment is kept.
          if (event.parentId != buildId) {
            val taskName = (event.parentId as? String)?.let { extractTaskName(it) }
            if (taskName != null && event.isStdOut) {
              outputsPerTask.getOrPut(taskName) { StringBuilder() }.append(event.message)
            }
          }
        }

        is FileMessageEvent -> {
          // This branch must stay before the `MessageEvent` one, since `when` takes the first
          // match and file messages would otherwise lose their file position.
          val taskName = (event.parentId as? String)?.let { extractTaskName(it) }
          channel.trySend(Message(taskName, event.message, event.description, event.kind, event.filePosition))
        }

        is MessageEvent -> {
          val taskName = (event.parentId as? String)?.let { extractTaskName(it) }
          channel.trySend(Message(taskName, event.message, event.description, event.kind, null))
        }

        is FinishBuildEventImpl -> {
          // Parse android test results from the collected task output once the build is finished.
          outputsPerTask.forEach { (task, output) ->
            extractAndroidTestResultsFromTaskOutput(task, output.toString(), channel)
          }
          // A failure emits one ERROR message per failure that has a message, then
          // `Finished(false)`; success emits `Finished(true)`; any other result becomes
          // `ExecutionFailed` with the event's message.
          val buildResult = event.result
          if (buildResult is FailureResult) {
            for (failure in buildResult.failures) {
              with(failure) {
                if (message != null) {
                  // Annotate the failure with a file position if its navigatable points to a file.
                  val filePosition = (navigatable as? FileNavigatable)?.filePosition
                  channel.trySend(Message(null, message!!, description, MessageEvent.Kind.ERROR, filePosition = filePosition))
                }
              }
            }
            channel.trySend(BuildEvent.Finished(false))
          }
          else if (buildResult is SuccessResult) {
            channel.trySend(BuildEvent.Finished(true))
          }
          else {
            channel.trySend(BuildEvent.ExecutionFailed(event.message))
          }
        }
      }
      // Any `FinishBuildEvent` ends the flow; one that is not a `FinishBuildEventImpl` closes it
      // without a `Finished` or `ExecutionFailed` event.
      if (event is FinishBuildEvent) {
        onBuildFinished()
        channel.close()
      }
    }

    // A fresh processor per task reads the gathered output line by line, and each test result it
    // reports is sent tagged with that task's name.
    private fun extractAndroidTestResultsFromTaskOutput(
      taskName: String, taskOutput: String, channel: SendChannel<BuildEvent>
    ) {
      val androidTestOutputProcessor =
        TaskOutputProcessor(AgentGlobalTaskOutputProcessorListenerAdaptor(object : AgentGlobalTaskOutputProcessorListenerAdaptor.Listener {
          override fun onTestResult(
            className: String, methodName: String, status: TestStatus, output: List<Output>, failureMessage: String
          ) {
            channel.trySend(TestResult(status, taskName, className, methodName, output, failureMessage))
          }
        }))

      taskOutput.lines().forEach {
        androidTestOutputProcessor.process(it)
      }
    }
  }

  override fun execute(
    project: Project, path: Path, gradleTasks: List<String>, commandLineArgs: List<String>,
    env: Map<String, String>
  ): Flow<BuildEvent> {
    // The settings carry the task list, fixed flags and user-data markers; the request built from
    // them later reads all of these.
    val executionSettings = GradleProjectSystemUtil.getOrCreateGradleExecutionSettings(project)
    executionSettings.tasks = gradleTasks
    executionSettings.isRunAsTest = true

    executionSettings.withArgument("-Pcom.android.tools.utp.GradleAndroidProjectResolverExtension.enable=true")

    executionSettings.putUserData(AGENTIC_BUILD_REQUEST, true)

    executionSettings.putUserData(GradleBuildInvoker.Request.SKIP_POST_BUILD_AGP_VERSION_CHECK, true)

    executionSettings.putUserData(ANDROID_GRADLE_TASK_MANAGER_DO_NOT_SHOW_BUILD_OUTPUT_ON_FAILURE, true)
    // Environment variables are only applied when at least one is given.
    if (env.isNotEmpty()) {
      executionSettings.withEnvironmentVariables(env)
    }

    // Caller arguments are appended after the fixed property argument, in the order given.
    commandLineArgs.forEach {
      executionSettings.withArgument(it)
    }

    // Applying `buffer(UNLIMITED)` to a `callbackFlow` merges into its channel, making it
    // unbounded, so `trySend` from the callbacks never fails because a slow collector has let the
    // buffer fill.
    return buildEventsFlow(project, path.toFile(), executionSettings)
      .buffer(Channel.UNLIMITED)
  }

  override fun performSync(project: Project): Flow<BuildEvent> {
    return syncEventsFlow(project)
      .buffer(Channel.UNLIMITED)
  }

  // Starts a project sync and reports it through a listener attached only once the matching sync
  // task starts, because the sync task id is unknown until then.
  fun syncEventsFlow(project: Project): Flow<BuildEvent> {
    return callbackFlow {
      // Owns the start listener and the sync-view listener; it is also registered under the sync
      // view manager and is disposed in `awaitClose`.
      val syncFinishDisposable = Disposer.newCheckedDisposable("Agent Sync Disposable")

      // Subscribe to sync events only once
      val subscribeOnSyncStart = AtomicBoolean(true)

      try {
        servicesProvider.externalSystemProgressNotificationManager().addNotificationListener(
          object : ExternalSystemTaskNotificationListener {
            override fun onStart(projectPath: String, id: ExternalSystemTaskId) {
              // Only a Gradle resolve-project task for this same project counts, and the
              // compare-and-set lets just the first such start attach a listener.
              if (id.projectSystemId == GradleProjectSystemUtil.GRADLE_SYSTEM_ID &&
                  id.type == ExternalSystemTaskType.RESOLVE_PROJECT &&
                  id.ideProjectId == ExternalSystemTaskId.getProjectId(project) &&
                  subscribeOnSyncStart.compareAndSet(true, false)) {
                try {
                  // This listener uses the sync task's id, so it only forwards events of this sync
                  // run.
                  val progressListener = GradleBuildProgressListener(id, channel = channel)

                  servicesProvider.externalSystemProgressNotificationManager().addNotificationListener(id, progressListener)
                  servicesProvider.syncViewManager(project).run {
                    Disposer.register(this, syncFinishDisposable)
                    addListener(progressListener, syncFinishDisposable)
                  }
                }
                catch (e: Exception) {
                  // If attaching fails, the flow ends with the error instead of waiting for events
                  // that will never arrive.
                  trySend(BuildEvent.ExecutionFailed(e))
                  channel.close()
                }
              }
            }
          },
          syncFinishDisposable
        )
        // Marks the sync request with the same key that `execute` puts on build settings.
        val userData = UserDataHolderBase()
        userData.putUserData(AGENTIC_BUILD_REQUEST, true)
        requestProjectSync(
          servicesProvider.gradleSyncInvoker(),
          project,
          GradleSyncStats.Trigger.TRIGGER_AGENT_REQUESTED,
          userData,
          object : GradleSyncListener {

            fun stopSyncBasedOnEvent(event: BuildEvent.ExecutionFailed) {
              // Acts only while the sync has not started; it clears the project's extra Gradle
              // command-line options, reports the failure and closes the flow.
              if (subscribeOnSyncStart.compareAndSet(true, false)) {
                // Clear the extra command line options of the project
                project.putUserData(AndroidGradleExecutionConsoleManager.EXTRA_GRADLE_COMMAND_LINE_OPTIONS_KEY, null)
                trySend(event)
                channel.close()
              }
            }

            override fun syncFailed(project: Project, errorMessage: String) {
              stopSyncBasedOnEvent(BuildEvent.ExecutionFailed(errorMessage))
            }

            override fun syncSkipped(project: Project) {
              stopSyncBasedOnEvent(BuildEvent.ExecutionFailed("Sync skipped."))
            }

            override fun syncCancelled(project: Project) {
              stopSyncBasedOnEvent(BuildEvent.ExecutionFailed("Sync cancelled."))
            }
          }
        )
      }
      catch (e: Exception) {
        // Covers exceptions from adding the listener or requesting the sync, again only while sync
        // has not started.
        if (subscribeOnSyncStart.compareAndSet(true, false)) {
          project.putUserData(AndroidGradleExecutionConsoleManager.EXTRA_GRADLE_COMMAND_LINE_OPTIONS_KEY, null)
          trySend(BuildEvent.ExecutionFailed(e))
          channel.close()
        }
      }
      // Runs when the channel is closed or the collector cancels: the options key is cleared and
      // disposing removes both registered listeners.
      awaitClose {
        project.putUserData(AndroidGradleExecutionConsoleManager.EXTRA_GRADLE_COMMAND_LINE_OPTIONS_KEY, null)
        Disposer.dispose(syncFinishDisposable)
      }

    }
  }

  // Runs the tasks through the build invoker under a new task id and streams the events the
  // listener gets for that id until the build finishes.
  private fun buildEventsFlow(project: Project, rootProjectPath: File, executionSettings: GradleExecutionSettings): Flow<BuildEvent> {
    return callbackFlow {
      val buildFinishDisposable = Disposer.newDisposable("Agent Build Disposable")
      // Set by the listener on finish or cancel, or here when the invoker throws; `awaitClose`
      // reads it to decide whether a stop is needed.
      val buildFinished = AtomicBoolean(false)

      val taskId = ExternalSystemTaskId.create(GradleProjectSystemUtil.GRADLE_SYSTEM_ID, ExternalSystemTaskType.EXECUTE_TASK, project)

      val progressListener = GradleBuildProgressListener(taskId, channel) { buildFinished.set(true) }
      // CLEAN only when the list is non-empty and every task's last path segment is "clean":
      // [":app:clean", "clean"] gives CLEAN, while [":app:clean", ":app:assemble"] or an empty
      // list gives ASSEMBLE.
      val buildMode = if (executionSettings.tasks.isNotEmpty() && executionSettings.tasks.all { it.substringAfterLast(':') == "clean" }) {
        BuildMode.CLEAN
      }
      else {
        BuildMode.ASSEMBLE
      }
      val buildRequest = GradleBuildInvoker.Request.fromExecutionSettings(
        project, taskId, buildMode, rootProjectPath, executionSettings, false, progressListener
      )
      // The listener is attached before the tasks run so that early events are not missed, and the
      // disposable is also tied to the build view manager's lifetime.
      servicesProvider.buildViewManager(project).run {
        Disposer.register(this, buildFinishDisposable)
        addListener(progressListener, buildFinishDisposable)
      }
      try {
        // Suspends until the invoker's future completes, while events reach the channel through
        // the listener in the meantime.
        servicesProvider.gradleBuildInvoker(project).executeTasks(buildRequest).await()
      }
      catch (e: Exception) {
        // Report the failure only if the flow itself wasn't cancelled
        if (coroutineContext[Job]?.isCancelled != true) {
          // Marks the build as finished so that `awaitClose` does not try to stop a build that has
          // already failed.
          buildFinished.set(true)
          trySend(BuildEvent.ExecutionFailed(e))
          channel.close()
        }
      }
      awaitClose {
        try {
          // The build is only stopped when the collector cancelled the flow before the build
          // finished.
          if (!buildFinished.get() && coroutineContext[Job]?.isCancelled == true) {
            servicesProvider.gradleBuildInvoker(project).stopBuild(taskId)
          }
        }
        finally {
          // In `finally` so that the listener is removed even if stopping the build throws.
          Disposer.dispose(buildFinishDisposable)
        }
      }
    }
  }
}
