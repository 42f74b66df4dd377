// Stand-in for the IDE's VcsLogProvider: resolves references and lists commits of one VCS root.
package com.intellij.vcs.log

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.vcs.log.graph.PermanentGraph

interface VcsLogProvider {
  fun resolveReference(ref: String, root: VirtualFile): Hash?

  fun getCommitsMatchingFilter(
    root: VirtualFile,
    filterCollection: VcsLogFilterCollection,
    graphOptions: PermanentGraph.Options,
    maxCount: Int,
  ): List<TimedVcsCommit>

  fun readFullDetails(root: VirtualFile, hashes: List<Hash>): List<VcsFullCommitDetails>
}
