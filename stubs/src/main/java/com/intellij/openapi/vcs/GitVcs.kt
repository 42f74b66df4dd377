// Stand-in for the IDE's git VCS: adds new files with `git add`.
package com.intellij.openapi.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.checkin.CheckinEnvironment
import git4idea.commands.GitProcess
import java.nio.file.Paths

/**
 * The IDE's git VCS is git4idea.GitVcs; this one lives in com.intellij.openapi.vcs instead.
 */
class GitVcs(project: Project) : AbstractVcs(project, "Git") {
  override val checkinEnvironment: CheckinEnvironment =
    object : CheckinEnvironment {
      override fun scheduleUnversionedFilesForAddition(files: List<com.intellij.openapi.vfs.VirtualFile>): List<Exception> =
        files.mapNotNull { file ->
          val path = Paths.get(file.path)
          val root = GitProcess.workTreeRoot(path) ?: return@mapNotNull null
          val result = GitProcess.run(root, listOf("add", "--", path.toString()))
          if (result == null || !result.success()) Exception("git add failed for ${file.path}: ${result?.errorOutput}") else null
        }
    }
}
