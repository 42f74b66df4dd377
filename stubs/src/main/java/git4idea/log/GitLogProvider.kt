// Stand-in for the IDE's git log provider: asks the real `git` program about references and commits.
package git4idea.log

import com.intellij.openapi.vcs.LocalFilePath
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.GitContentRevision
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.vcs.log.Hash
import com.intellij.vcs.log.TimedVcsCommit
import com.intellij.vcs.log.VcsFullCommitDetails
import com.intellij.vcs.log.VcsLogFilterCollection
import com.intellij.vcs.log.VcsLogProvider
import com.intellij.vcs.log.VcsLogRangeFilter
import com.intellij.vcs.log.VcsUser
import com.intellij.vcs.log.graph.PermanentGraph
import git4idea.commands.GitProcess
import java.nio.file.Path
import java.nio.file.Paths

class GitLogProvider : VcsLogProvider {
  override fun resolveReference(ref: String, root: VirtualFile): Hash? {
    if (ref.startsWith("-")) return null
    val result = GitProcess.run(root.nioPath, listOf("rev-parse", "--verify", "--quiet", "$ref^{commit}")) ?: return null
    return if (result.success()) Hash.build(result.output.trim()) else null
  }

  override fun getCommitsMatchingFilter(
    root: VirtualFile,
    filterCollection: VcsLogFilterCollection,
    graphOptions: PermanentGraph.Options,
    maxCount: Int,
  ): List<TimedVcsCommit> {
    // Only range filters are applied here and graphOptions is ignored, with HEAD as the start when
    // no range is given, while the IDE's provider also applies user, date, text and path filters.
    val ranges = filterCollection.filters.filterIsInstance<VcsLogRangeFilter>().map { "${it.exclusiveRef}..${it.inclusiveRef}" }
    val args = listOf("log", "--format=%H %P%x00%ct", "--max-count=$maxCount") + ranges.ifEmpty { listOf("HEAD") }
    val result = GitProcess.run(root.nioPath, args) ?: return emptyList()
    check(result.success()) { result.errorOutput }
    return result.output.lines().filter { it.isNotBlank() }.map { line ->
      val (hashes, time) = line.split('\u0000')
      val ids = hashes.trim().split(' ').filter { it.isNotEmpty() }.map { Hash.build(it) }
      TimedVcsCommit(ids.first(), ids.drop(1), time.trim().toLong() * 1000)
    }
  }

  override fun readFullDetails(root: VirtualFile, hashes: List<Hash>): List<VcsFullCommitDetails> =
    hashes.map { hash -> readDetails(root, hash) }

  private fun readDetails(root: VirtualFile, hash: Hash): VcsFullCommitDetails {
    val dir = root.nioPath
    val format = "%H%x00%P%x00%an%x00%ae%x00%at%x00%ct%x00%s%x00%B"
    val show = GitProcess.run(dir, listOf("show", "-s", "--format=$format", hash.asString()))
    check(show != null && show.success()) { "Cannot read commit $hash: ${show?.errorOutput}" }
    val parts = show.output.split('\u0000', limit = 8)
    val parents = parts[1].split(' ').filter { it.isNotBlank() }.map { Hash.build(it) }
    val parent = parents.firstOrNull()?.asString()
    val diffArgs =
      if (parent == null) listOf("diff-tree", "--root", "-r", "-M", "--name-status", "-z", "--no-commit-id", hash.asString())
      else listOf("diff-tree", "-r", "-M", "--name-status", "-z", parent, hash.asString())
    val diff = GitProcess.run(dir, diffArgs)
    val changes = if (diff != null && diff.success()) parseChanges(dir, diff.output, parent, hash.asString()) else emptyList()
    return VcsFullCommitDetails(
      id = Hash.build(parts[0]),
      parents = parents,
      root = root,
      subject = parts[6],
      fullMessage = parts[7].trimEnd(),
      author = VcsUser(parts[2], parts[3]),
      authorTime = parts[4].trim().toLong() * 1000,
      commitTime = parts[5].trim().toLong() * 1000,
      changes = changes,
    )
  }

  private fun parseChanges(dir: Path, output: String, parent: String?, commit: String): List<Change> {
    val tokens = output.split('\u0000').filter { it.isNotEmpty() }
    val changes = mutableListOf<Change>()
    var i = 0
    fun revision(path: String, rev: String?) =
      rev?.let { GitContentRevision(LocalFilePath(dir.resolve(path).toString(), false), it, dir) }
    while (i < tokens.size) {
      val status = tokens[i++]
      when (status.first()) {
        'R', 'C' -> {
          val from = tokens[i++]
          val to = tokens[i++]
          changes += Change(if (status.first() == 'R') revision(from, parent) else null, revision(to, commit))
        }
        'A' -> changes += Change(null, revision(tokens[i++], commit))
        'D' -> changes += Change(revision(tokens[i++], parent), null)
        else -> {
          val path = tokens[i++]
          changes += Change(revision(path, parent), revision(path, commit))
        }
      }
    }
    return changes
  }

  private val VirtualFile.nioPath: Path
    get() = Paths.get(path)
}
