package com.google.studiobot.agentsdk.permissions

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap

/**
 * Tells which project files the assistant must not read, from the project's `.aiexclude` files
 * (and, reported apart, its `.gitignore` files).
 *
 * An `.aiexclude` file applies to its folder and everything below it. Each line is a pattern in
 * `.gitignore` form: `#` starts a comment, `*` matches within a name, `**` across folders, a
 * leading `/` anchors at the file's folder, a trailing `/` matches folders only, and `!` re-includes
 * what an earlier line excluded. An `.aiexclude` file with no patterns excludes its whole folder.
 */
class AiExcludeService(private val project: Project) {
  enum class ExclusionStatus {
    NOT_EXCLUDED,
    EXCLUDED_BY_AIEXCLUDE,
    EXCLUDED_BY_GITIGNORE,
  }

  private class Rules(val lastModified: Long, val size: Long, val patterns: List<IgnorePattern>)

  private val cache = ConcurrentHashMap<Path, Rules>()

  fun isFileExcluded(file: VirtualFile): Boolean = isFileExcluded(Paths.get(file.path))

  fun isFileExcluded(file: File): Boolean = isFileExcluded(file.toPath())

  fun isFileExcluded(path: Path): Boolean = getExclusionStatus(path) == ExclusionStatus.EXCLUDED_BY_AIEXCLUDE

  fun getExclusionStatus(file: VirtualFile): ExclusionStatus = getExclusionStatus(Paths.get(file.path), file.isDirectory)

  fun getExclusionStatus(path: Path): ExclusionStatus = getExclusionStatus(path, Files.isDirectory(path))

  private fun getExclusionStatus(rawPath: Path, isDirectory: Boolean): ExclusionStatus {
    var base = project.basePath?.let { Paths.get(it).toAbsolutePath().normalize() } ?: return ExclusionStatus.NOT_EXCLUDED
    val path = (if (rawPath.isAbsolute) rawPath else base.resolve(rawPath)).toAbsolutePath().normalize()
    if (!path.startsWith(base)) {
      // The project folder may be reached through a symlink while the path is already resolved.
      val realBase = runCatching { base.toRealPath() }.getOrNull()
      if (realBase != null && path.startsWith(realBase)) base = realBase
    }
    if (!path.startsWith(base) || path == base) return ExclusionStatus.NOT_EXCLUDED
    if (isMatched(base, path, isDirectory, AIEXCLUDE_FILE_NAME, emptyMeansAll = true)) {
      return ExclusionStatus.EXCLUDED_BY_AIEXCLUDE
    }
    if (isMatched(base, path, isDirectory, GITIGNORE_FILE_NAME, emptyMeansAll = false)) {
      return ExclusionStatus.EXCLUDED_BY_GITIGNORE
    }
    return ExclusionStatus.NOT_EXCLUDED
  }

  /**
   * Applies the rule files named [fileName] of every folder from [base] down to [path]'s parent; a
   * path whose parent folder is matched is matched too.
   */
  private fun isMatched(base: Path, path: Path, isDirectory: Boolean, fileName: String, emptyMeansAll: Boolean): Boolean {
    val relative = base.relativize(path)
    // Check each ancestor folder (as a directory) and then the path itself.
    for (depth in 1..relative.nameCount) {
      val target = base.resolve(relative.subpath(0, depth))
      val targetIsDir = depth < relative.nameCount || isDirectory
      var excluded = false
      var dir: Path? = target.parent
      val folders = ArrayDeque<Path>()
      while (dir != null && dir.startsWith(base)) {
        folders.addFirst(dir)
        dir = dir.parent
      }
      for (folder in folders) {
        val rules = rulesOf(folder.resolve(fileName)) ?: continue
        if (rules.patterns.isEmpty()) {
          if (emptyMeansAll) excluded = true
          continue
        }
        val rel = folder.relativize(target).joinToString("/")
        for (pattern in rules.patterns) {
          if (pattern.matches(rel, targetIsDir)) excluded = !pattern.negated
        }
      }
      if (excluded) return true
    }
    return false
  }

  private fun rulesOf(file: Path): Rules? {
    if (!Files.isRegularFile(file)) {
      cache.remove(file)
      return null
    }
    val modified = Files.getLastModifiedTime(file).toMillis()
    val size = Files.size(file)
    cache[file]?.let { if (it.lastModified == modified && it.size == size) return it }
    val patterns = Files.readAllLines(file).mapNotNull { IgnorePattern.parse(it) }
    return Rules(modified, size, patterns).also { cache[file] = it }
  }

  companion object {
    const val AIEXCLUDE_FILE_NAME = ".aiexclude"
    const val GITIGNORE_FILE_NAME = ".gitignore"

    fun getInstance(project: Project): AiExcludeService = project.service<AiExcludeService>()
  }
}

/** True for an `.aiexclude` file, whose edits change what the assistant may read. */
fun VirtualFile.isAiExcludeFile(): Boolean = name == AiExcludeService.AIEXCLUDE_FILE_NAME

/**
 * Whether a file of this status is hidden from agent tools: `.aiexclude`d files always are,
 * git-ignored ones unless the conversation's permissions allow them.
 */
fun AiExcludeService.ExclusionStatus.isBlocked(permissions: PermissionChecker): Boolean =
  when (this) {
    AiExcludeService.ExclusionStatus.EXCLUDED_BY_AIEXCLUDE -> true
    AiExcludeService.ExclusionStatus.EXCLUDED_BY_GITIGNORE -> !permissions.isGitIgnoredFileAccessAllowed()
    AiExcludeService.ExclusionStatus.NOT_EXCLUDED -> false
  }
