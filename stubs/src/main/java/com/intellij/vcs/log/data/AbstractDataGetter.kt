// Stand-in for the IDE's commit data getter: reads full commit details from the log providers.
package com.intellij.vcs.log.data

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.vcs.log.Hash
import com.intellij.vcs.log.VcsFullCommitDetails

abstract class AbstractDataGetter(internal val data: VcsLogData) {
  companion object {
    /** The details of commit [hash] in [root]; throws if the commit cannot be read. */
    @JvmStatic
    fun getCommitDetails(getter: AbstractDataGetter, hash: Hash, root: VirtualFile): VcsFullCommitDetails {
      val provider = checkNotNull(getter.data.logProviders[root]) { "No log provider for $root" }
      return provider.readFullDetails(root, listOf(hash)).singleOrNull() ?: error("Commit $hash not found in $root")
    }

    /** The details of the commits numbered [indices] in the log storage, in that order. */
    @JvmStatic
    fun getCommitDetails(getter: AbstractDataGetter, indices: List<Int>): List<VcsFullCommitDetails> =
      indices.map { index ->
        val (hash, root) = checkNotNull(getter.data.storage.getCommitId(index)) { "Unknown commit index $index" }
        getCommitDetails(getter, hash, root)
      }
  }
}

class CommitDetailsGetter(data: VcsLogData) : AbstractDataGetter(data)
