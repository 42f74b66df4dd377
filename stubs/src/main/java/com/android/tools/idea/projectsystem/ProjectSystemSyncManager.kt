// Stand-in for the IDE's project sync manager: requests a sync of the project's build model.
package com.android.tools.idea.projectsystem

import com.google.common.util.concurrent.ListenableFuture

interface ProjectSystemSyncManager {
  fun requestSyncProject(reason: SyncReason): ListenableFuture<SyncResult>

  fun isSyncInProgress(): Boolean

  enum class SyncReason { PROJECT_LOADED, PROJECT_MODIFIED, USER_REQUEST, AGENT_REQUESTED }

  enum class SyncResult {
    SUCCESS,
    FAILURE,
    PARTIAL_SUCCESS,
    CANCELLED,
    SKIPPED,
    SKIPPED_OUT_OF_DATE,
    SKIPPED_DUE_TO_AUTO_SYNC_DISABLED,
    UNKNOWN,
  }
}
