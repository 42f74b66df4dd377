// Stand-in for the IDE's git repository model (git4idea): a repository root and its remotes, read with the real `git` program.
package git4idea.repo

import com.intellij.openapi.vfs.VirtualFile
import git4idea.commands.GitProcess
import java.nio.file.Path

/** A remote of a repository: its name and its fetch URLs, in the order `git config` lists them. */
data class GitRemote(val name: String, val urls: List<String>)

class GitRepository internal constructor(val root: VirtualFile) {
  /** The repository's remotes, read afresh from `git config` on each call. */
  val remotes: Collection<GitRemote>
    get() {
      val result = GitProcess.run(Path.of(root.path), listOf("config", "--get-regexp", "^remote\\..*\\.url$"))
      if (result == null || !result.success()) return emptyList()
      return result.output.lineSequence()
        .mapNotNull { line ->
          val key = line.substringBefore(' ').takeIf { ' ' in line } ?: return@mapNotNull null
          key.removePrefix("remote.").removeSuffix(".url") to line.substringAfter(' ').trim()
        }
        .groupBy({ it.first }, { it.second })
        .map { (name, urls) -> GitRemote(name, urls) }
    }
}
