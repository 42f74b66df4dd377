// Stand-in for the IDE's VcsLogStorage: numbers commits, so they can be asked for by index.
package com.intellij.vcs.log.data

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.vcs.log.Hash

class VcsLogStorage {
  private val ids = mutableListOf<Pair<Hash, VirtualFile>>()

  @Synchronized
  fun getCommitIndex(hash: Hash, root: VirtualFile): Int {
    val key = hash to root
    val index = ids.indexOf(key)
    if (index >= 0) return index
    ids += key
    return ids.size - 1
  }

  @Synchronized
  fun getCommitId(index: Int): Pair<Hash, VirtualFile>? = ids.getOrNull(index)
}
