// Stand-in for the IDE's git repository manager (git4idea): the project's git repository is the work tree holding its folder.
package git4idea.repo

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import git4idea.commands.GitProcess
import java.nio.file.Path

@Service(Service.Level.PROJECT)
class GitRepositoryManager(private val project: Project) {
  /** The repository whose work tree holds the project folder (`git rev-parse --show-toplevel`), if any. */
  val repositories: List<GitRepository>
    get() {
      val base = project.basePath ?: return emptyList()
      val result = GitProcess.run(Path.of(base), listOf("rev-parse", "--show-toplevel"))
      if (result == null || !result.success()) return emptyList()
      val root = LocalFileSystem.getInstance().findFileByPath(result.output.trim()) ?: return emptyList()
      return listOf(GitRepository(root))
    }

  companion object {
    @JvmStatic fun getInstance(project: Project): GitRepositoryManager = project.service()
  }
}
