// Stand-in for the IDE's VcsLogData: the log providers of a project's VCS roots and their data.
package com.intellij.vcs.log.data

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.vcs.log.VcsLogProvider

class VcsLogData(val logProviders: Map<VirtualFile, VcsLogProvider>) {
  val storage = VcsLogStorage()
  val commitDetailsGetter = CommitDetailsGetter(this)
}
