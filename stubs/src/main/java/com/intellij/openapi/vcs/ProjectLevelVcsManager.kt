// Stand-in for the IDE's ProjectLevelVcsManager: the git work trees at and below the project folder.
package com.intellij.openapi.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import git4idea.commands.GitProcess
import java.nio.file.Paths

class ProjectLevelVcsManager private constructor(private val project: Project) {
  private val vcs = GitVcs(project)

  /** The work tree containing the project folder, if any. */
  fun getAllVcsRoots(): Array<VcsRoot> {
    val base = project.basePath ?: return emptyArray()
    val root = GitProcess.workTreeRoot(Paths.get(base)) ?: return emptyArray()
    val file = LocalFileSystem.getInstance().findFileByNioFile(root) ?: return emptyArray()
    return arrayOf(VcsRoot(vcs, file))
  }

  fun getAllVcsRootsDoNotUse(): Array<VcsRoot> = getAllVcsRoots()

  /** The VCS root containing [file], or null. */
  fun getVcsRootFor(file: VirtualFile?): VirtualFile? {
    val path = file?.path ?: return null
    return getAllVcsRoots().map { it.path }.firstOrNull { path == it.path || path.startsWith(it.path + "/") }
  }

  fun getVcsFor(file: VirtualFile?): AbstractVcs? = if (getVcsRootFor(file) != null) vcs else null

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectLevelVcsManager = ProjectLevelVcsManager(project)
  }
}
