package com.google.tools.aiplugin.editor.changereview.remote

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails

/**
 * Result of fetching a remote code-review change.
 */
sealed interface RemoteChangeFetchResult {
  /**
   * A remote change, its commits and its existing discussion threads were fetched successfully.
   */
  data class Success(
    val target: RemoteReviewTarget,
    val fileChanges: List<FileChange>,
    val commits: List<CommitDetails> = emptyList(),
    val existingThreads: List<RemoteReviewThread> = emptyList(),
  ) : RemoteChangeFetchResult
  /** The remote change could not be fetched. */
  data class Failure(val message: String) : RemoteChangeFetchResult
}
