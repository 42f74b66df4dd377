/*
 * Gradle-backed build service. Sync requests go to the project's sync manager, are awaited, and
 * have their results folded into three outcomes. Builds pick a suggested Gradle path and assemble
 * tasks, then stream events from one executor this service owns.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.buildsystem.BuildEvent
import com.android.studio.ml.buildsystem.BuildService
import com.android.studio.ml.buildsystem.SyncResult
import com.android.tools.idea.projectsystem.ProjectSystemSyncManager
import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.guava.await

/**
 * Implementation of [BuildService] for Gradle that orchestrates build operations.
 */
class GradleBuildService() : BuildService {

  /**
   * Created once per service instance and shared by every build it starts.
   */
  private val gradleTaskExecutor = GradleTaskExecutorImpl()

  override suspend fun requestSync(project: Project): SyncResult {
    val syncManager = ProjectSystemUtil.getSyncManager(project)
    val agpSyncResult = syncManager.requestSyncProject(ProjectSystemSyncManager.SyncReason.AGENT_REQUESTED).await()
    // Only SUCCESS and plain SKIPPED map to SUCCEEDED. Partial success, cancellation and the
    // out-of-date or auto-sync-disabled skips all count as FAILED, and any other value becomes
    // UNKNOWN.
    return when (agpSyncResult) {
      ProjectSystemSyncManager.SyncResult.SUCCESS ->
        SyncResult.SUCCEEDED
      ProjectSystemSyncManager.SyncResult.SKIPPED ->
        SyncResult.SUCCEEDED
      ProjectSystemSyncManager.SyncResult.FAILURE,
      ProjectSystemSyncManager.SyncResult.CANCELLED,
      ProjectSystemSyncManager.SyncResult.PARTIAL_SUCCESS ->
        SyncResult.FAILED
      ProjectSystemSyncManager.SyncResult.SKIPPED_OUT_OF_DATE,
      ProjectSystemSyncManager.SyncResult.SKIPPED_DUE_TO_AUTO_SYNC_DISABLED ->
        SyncResult.FAILED
      else -> SyncResult.UNKNOWN
    }
  }

  /**
   * Path and task lookup run as soon as this is called, before the returned flow is collected.
   */
  override fun initiateBuildAndStreamEvents(project: Project): Flow<BuildEvent> {
    val path = GradlePathFinder.suggestGradlePathForAgent(project)
    val taskFinder = GradleTaskFinder(project)
    val tasks = taskFinder.suggestAssembleTasksForAgent(path, true)
    return gradleTaskExecutor.execute(project, path, tasks)
  }
}
