// Stand-in for the IDE's change list manager: the work tree changes that `git status` reports.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.LocalFilePath
import git4idea.commands.GitProcess
import java.nio.file.Path
import java.nio.file.Paths

class ChangeListManager private constructor(private val project: Project) {
  /**
   * Only the work tree holding the project folder is seen; the IDE's manager covers every mapped
   * VCS root.
   */
  private val root: Path?
    get() = project.basePath?.let { GitProcess.workTreeRoot(Paths.get(it)) }

  /** Tracked files changed against HEAD: modified, added, deleted and renamed. */
  val allChanges: Collection<Change>
    get() {
      val root = root ?: return emptyList()
      // Runs git status on each read, while the IDE answers from its last background refresh.
      val result = GitProcess.run(root, listOf("status", "--porcelain=v1", "-z", "--untracked-files=no")) ?: return emptyList()
      if (!result.success()) return emptyList()
      val entries = result.output.split('\u0000').filter { it.isNotEmpty() }
      val changes = mutableListOf<Change>()
      var i = 0
      while (i < entries.size) {
        val entry = entries[i++]
        if (entry.length < 4) continue
        val status = entry.substring(0, 2)
        val path = entry.substring(3)
        val after = LocalFilePath(root.resolve(path).toString(), false)
        when {
          'R' in status || 'C' in status -> {
            val original = entries.getOrNull(i++) ?: continue
            val before = LocalFilePath(root.resolve(original).toString(), false)
            changes += Change(GitContentRevision(before, "HEAD", root), CurrentContentRevision(after))
          }
          'A' in status -> changes += Change(null, CurrentContentRevision(after))
          'D' in status -> changes += Change(GitContentRevision(after, "HEAD", root), null)
          else -> changes += Change(GitContentRevision(after, "HEAD", root), CurrentContentRevision(after))
        }
      }
      return changes
    }

  /** Files git does not track and does not ignore. */
  val unversionedFilesPaths: List<FilePath>
    get() {
      val root = root ?: return emptyList()
      val result = GitProcess.run(root, listOf("ls-files", "--others", "--exclude-standard", "-z")) ?: return emptyList()
      if (!result.success()) return emptyList()
      return result.output.split('\u0000').filter { it.isNotEmpty() }.map { LocalFilePath(root.resolve(it).toString(), false) }
    }

  companion object {
    @JvmStatic fun getInstance(project: Project): ChangeListManager = ChangeListManager(project)
  }
}
