// Stand-in for the IDE's Gradle project system: syncs run through the Gradle sync invoker.
package com.android.tools.idea.projectsystem.gradle

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker
import com.android.tools.idea.gradle.project.sync.GradleSyncListener
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.android.tools.idea.projectsystem.ProjectSystemSyncManager
import com.android.tools.idea.projectsystem.ProjectSystemSyncManager.SyncResult
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

/**
 * Each sync request bumps a counter, asks GradleSyncInvoker to sync, and completes its future from
 * the listener callback, which drops the counter; isSyncInProgress checks the counter is above
 * zero.
 */
class GradleProjectSystem(val project: Project) : AndroidProjectSystem {
  private val syncsRunning = AtomicInteger()

  override val syncManager: ProjectSystemSyncManager = object : ProjectSystemSyncManager {
    override fun requestSyncProject(reason: ProjectSystemSyncManager.SyncReason): ListenableFuture<SyncResult> {
      val result = SettableFuture.create<SyncResult>()
      syncsRunning.incrementAndGet()
      GradleSyncInvoker.getInstance().requestProjectSync(project, null, object : GradleSyncListener {
        private fun end(value: SyncResult) {
          syncsRunning.decrementAndGet()
          result.set(value)
        }

        override fun syncSucceeded(project: Project) = end(SyncResult.SUCCESS)
        override fun syncFailed(project: Project, errorMessage: String) = end(SyncResult.FAILURE)
        override fun syncSkipped(project: Project) = end(SyncResult.SKIPPED)
        override fun syncCancelled(project: Project) = end(SyncResult.CANCELLED)
      })
      return result
    }

    override fun isSyncInProgress() = syncsRunning.get() > 0
  }

  override fun allowsModuleCreation() = true
}
