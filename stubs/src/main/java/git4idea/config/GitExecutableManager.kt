// Stand-in for the IDE's git executable detection: the `git` program on PATH.
package git4idea.config

import com.intellij.openapi.project.Project

class GitExecutableManager {
  fun getDetectedExecutable(project: Project?, detectIfNeeded: Boolean): String = "git"

  companion object {
    private val INSTANCE = GitExecutableManager()

    @JvmStatic fun getInstance(): GitExecutableManager = INSTANCE
  }
}
