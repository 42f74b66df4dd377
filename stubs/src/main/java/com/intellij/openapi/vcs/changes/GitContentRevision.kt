// Stand-in for the IDE's git content revision: a file's text at a commit, read with `git show`.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vcs.FilePath
import git4idea.commands.GitProcess
import java.nio.file.Path

class GitContentRevision(
  override val file: FilePath,
  override val revisionNumber: String,
  private val root: Path,
) : ContentRevision {
  override val content: String? by lazy {
    val relative = root.relativize(file.ioFile.toPath().toAbsolutePath().normalize()).toString().replace('\\', '/')
    GitProcess.run(root, listOf("show", "$revisionNumber:$relative"))?.takeIf { it.success() }?.output
  }
}
