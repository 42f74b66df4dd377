// Stand-in for the IDE's VcsProjectLog: the VCS log of a project, one git log provider per root.
package com.intellij.vcs.log.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.vcs.log.data.VcsLogData
import git4idea.log.GitLogProvider

class VcsProjectLog private constructor(private val project: Project) {
  /** The log data, or null when the project has no git root. */
  val dataManager: VcsLogData? by lazy {
    val roots = ProjectLevelVcsManager.getInstance(project).getAllVcsRoots().map { it.path }
    if (roots.isEmpty()) null else VcsLogData(roots.associateWith { GitLogProvider() })
  }

  companion object {
    private val logs = java.util.WeakHashMap<Project, VcsProjectLog>()

    @JvmStatic
    fun getInstance(project: Project): VcsProjectLog = synchronized(logs) { logs.getOrPut(project) { VcsProjectLog(project) } }

    /** The log once it is ready; the stand-in's log is ready at once. */
    suspend fun awaitLogIsReady(project: Project): VcsProjectLog? = getInstance(project)
  }
}
