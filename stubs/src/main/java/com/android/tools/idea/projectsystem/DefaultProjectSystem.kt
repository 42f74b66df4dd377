// Stand-in for the IDE's project system of a project without a known build system: nothing to sync.
package com.android.tools.idea.projectsystem

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class DefaultProjectSystem : AndroidProjectSystem {
  override val syncManager: ProjectSystemSyncManager = object : ProjectSystemSyncManager {
    override fun requestSyncProject(reason: ProjectSystemSyncManager.SyncReason): ListenableFuture<ProjectSystemSyncManager.SyncResult> =
      Futures.immediateFuture(ProjectSystemSyncManager.SyncResult.SKIPPED)

    override fun isSyncInProgress() = false
  }

  override fun allowsModuleCreation() = false
}
