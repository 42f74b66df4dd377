// Stand-in for the IDE's VcsFullCommitDetails: a commit's message, author, times and changes.
package com.intellij.vcs.log

import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vfs.VirtualFile

class VcsFullCommitDetails(
  val id: Hash,
  val parents: List<Hash>,
  val root: VirtualFile,
  val subject: String,
  val fullMessage: String,
  val author: VcsUser,
  val authorTime: Long,
  val commitTime: Long,
  val changes: Collection<Change>,
)
