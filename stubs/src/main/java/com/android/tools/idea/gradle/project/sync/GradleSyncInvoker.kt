// Stand-in for the IDE's Gradle sync invoker. No Gradle on these machines: a sync runs the project's
// wrapper script (`gradlew`) with no tasks, as a RESOLVE_PROJECT task whose output and end go to the
// progress listeners and the project's Sync view. A successful sync reads the project's modules again.
package com.android.tools.idea.gradle.project.sync

import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker
import com.android.tools.idea.gradle.util.BuildMode
import com.android.tools.idea.gradle.util.GradleProjectSystemUtil
import com.intellij.build.BuildViewManager
import com.intellij.build.SyncViewManager
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.module.GradleModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolder
import java.io.File

class GradleSyncInvoker {
  /** Syncs [project]; [listener] hears how it ended. */
  fun requestProjectSync(project: Project, userData: UserDataHolder?, listener: GradleSyncListener?) {
    val basePath = project.basePath
    if (basePath == null) {
      listener?.syncFailed(project, "Project has no base directory")
      return
    }
    val taskId = ExternalSystemTaskId.create(GradleProjectSystemUtil.GRADLE_SYSTEM_ID, ExternalSystemTaskType.RESOLVE_PROJECT, project)
    val request = GradleBuildInvoker.Request(
      project, taskId, BuildMode.ASSEMBLE, File(basePath), emptyList(), emptyList(), emptyMap(), false, null,
    )
    // The invoker reports the end of a run to the Build view; a sync's end goes to the Sync view.
    val syncView = project.getService(SyncViewManager::class.java)
    val disposable = Disposer.newDisposable("sync $taskId")
    project.getService(BuildViewManager::class.java).addListener({ id, event -> if (id == taskId) syncView.onEvent(id, event) }, disposable)
    val future = GradleBuildInvoker.getInstance(project).executeTasks(request)
    future.addListener({
      Disposer.dispose(disposable)
      val result = runCatching { future.get() }
      when {
        result.isFailure -> listener?.syncFailed(project, result.exceptionOrNull()?.cause?.message ?: "Gradle sync failed")
        result.getOrThrow().isBuildSuccessful -> {
          GradleModuleManager.sync(project)
          listener?.syncSucceeded(project)
        }
        else -> listener?.syncFailed(project, "Gradle sync failed")
      }
    }, Runnable::run)
  }

  companion object {
    private val instance = GradleSyncInvoker()

    @JvmStatic
    fun getInstance(): GradleSyncInvoker = instance
  }
}
