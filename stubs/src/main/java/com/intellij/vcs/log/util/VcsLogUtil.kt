// Stand-in for the IDE's VcsLogUtil: the combined changes of several commits.
package com.intellij.vcs.log.util

import com.intellij.openapi.vcs.changes.Change
import com.intellij.vcs.log.VcsFullCommitDetails

object VcsLogUtil {
  /**
   * Joins the changes of [details], given newest first, into one change per file: from the file
   * before the oldest commit to the file after the newest.
   */
  @JvmStatic
  fun collectChanges(details: List<VcsFullCommitDetails>): List<Change> {
    val byPath = linkedMapOf<String, Change>()
    for (commit in details.asReversed()) {
      for (change in commit.changes) {
        val beforePath = change.beforeRevision?.file?.path
        val afterPath = change.afterRevision?.file?.path
        val earlier = beforePath?.let { byPath.remove(it) }
        val before = if (earlier != null) earlier.beforeRevision else change.beforeRevision
        val key = afterPath ?: beforePath ?: continue
        if (before == null && change.afterRevision == null) continue
        byPath[key] = Change(before, change.afterRevision)
      }
    }
    return byPath.values.toList()
  }
}
