package com.google.studiobot.agentsdk.utils

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.VisibleForTesting

/**
 * Calculates project-relative paths efficiently by caching directory paths.
 *
 * It falls back to the path relative to the content root if the file is not under the project
 * root. If it's not in any content root, then it falls back to the absolute path.
 */
class ProjectRelativePathCalculator
@VisibleForTesting internal constructor(
  private val project: Project,
  private val maxCachedDirectories: Int,
) {
  constructor(project: Project) : this(project, MAX_CACHED_DIRECTORIES)

  companion object {
    /** Maximum number of directories to cache before entries are no longer cached. */
    private const val MAX_CACHED_DIRECTORIES = 50000

    fun getInstance(project: Project): ProjectRelativePathCalculator {
      return project.service<ProjectRelativePathCalculatorService>().calculator
    }
  }

  /** The base path of the project. */
  private val basePath = project.basePath
  private val baseDir: VirtualFile? by lazy { ProjectUtil.guessProjectDir(project) }
  private val cachedPaths = ConcurrentHashMap<VirtualFile, String>()

  @VisibleForTesting internal fun getCachedDirectoryCount(): Int = cachedPaths.size

  /**
   * Removes cached entries affected by [directories].
   *
   * A cached entry is considered affected when it is no longer valid, is one of [directories],
   * or has one of [directories] in its ancestor chain.
   */
  internal fun invalidate(directories: Set<VirtualFile>) {
    if (directories.isEmpty() || cachedPaths.isEmpty()) {
      return
    }
    // Walks each cached entry's parent chain, so renaming `src` drops `src/a` and `src/a/b` as
    // well.
    cachedPaths.keys.removeIf { cachedDir ->
      !cachedDir.isValid || isUnderAny(cachedDir, directories)
    }
  }

  private fun isUnderAny(directory: VirtualFile, directories: Set<VirtualFile>): Boolean {
    var current: VirtualFile? = directory
    while (current != null) {
      if (directories.contains(current)) {
        return true
      }
      current = current.parent
    }
    return false
  }

  /**
   * Returns the project-relative path for the given file or directory.
   * For a directory, the path of it and all uncached ancestor directories is computed and cached.
   */
  fun getRelativePath(file: VirtualFile): String {
    if (!file.isDirectory) {
      // For a file, use the directory's path with the file name appended.
      val parent = file.parent
      // A child of baseDir cannot be built from the parent's path, because baseDir maps to its
      // absolute path and would produce an absolute child path.
      if (parent == null || parent == baseDir) {
        return calculateRelativePathDirect(file)
      }
      return relativePathFromParent(getRelativePath(parent), parent, file)
    }

    cachedPaths[file]?.let {
      return it
    }

    // Collect all uncached ancestor directories up to the base directory.
    val directoriesToCache = mutableListOf<VirtualFile>()
    var d: VirtualFile? = file
    // Stops at baseDir, at the first cached ancestor, or above the filesystem root.
    while (d != null && d != baseDir && !cachedPaths.containsKey(d)) {
      directoriesToCache.add(d)
      d = d.parent
    }
    // Only reachable when file is baseDir itself, since cached directories already returned above.
    if (directoriesToCache.isEmpty()) {
      return calculateRelativePathDirect(file).also {
        cacheDirectory(file, it)
      }
    }

    // Null when the walk ended at baseDir or at the root, in which case the top directory is
    // computed directly.
    var parentRelativePath = d?.let { cachedPaths[it] }
    var relativePath: String = ""
    // Compute the path of directories in order of ancestors first.
    for (dir in directoriesToCache.asReversed()) {
      val parent = dir.parent
      if (parent == null || parent == baseDir) {
        relativePath = calculateRelativePathDirect(dir)
      } else {
        relativePath = relativePathFromParent(
          parentRelativePath ?: calculateRelativePathDirect(parent), parent, dir)
      }
      cacheDirectory(dir, relativePath)
      // Children chain from the computed value even when the cache is full, so the cap only costs
      // speed.
      parentRelativePath = relativePath
    }

    return relativePath
  }

  /** Caches the relative path for a directory. */
  private fun cacheDirectory(directory: VirtualFile, relativePath: String) {
    // Once full, new directories are recomputed on each call, and existing entries stay until
    // invalidated.
    if (cachedPaths.size < maxCachedDirectories) {
      cachedPaths[directory] = relativePath
    }
  }

  /**
   * Constructs the relative path of a file given its parent path and the parent directory itself.
   * The parent directory is needed to determine if the path is project-relative or absolute.
   */
  private fun relativePathFromParent(
    parentRelativePath: String,
    parent: VirtualFile,
    file: VirtualFile
  ): String {
    // A parent mapped to its absolute path is outside the project, so the child gets its absolute
    // path too. Otherwise `src` and `Main.kt` give `src/Main.kt`.
    return if (parentRelativePath != parent.path) {
      // The parent path is project-relative: relativeParentPath/filename
      "$parentRelativePath/${file.name}"
    } else {
      // The parent path is absolute: use the full absolute path of the file
      file.path
    }
  }

  /**
   * Directly calculates the relative path for a file or directory.
   *
   * If the file is inside the project, it returns the project-relative path.
   * If the file is in a content root, it returns the path prefixed with the content root name.
   * Otherwise, it returns the absolute path.
   */
  private fun calculateRelativePathDirect(file: VirtualFile): String {
    val path = file.path
    // First, try to calculate a relative path from the project's root directory.
    if (basePath != null && path.startsWith(basePath)) {
      // If the file is the project root itself, return its absolute path.
      if (path.length == basePath.length) {
        return path
      }
      // If basePath already ends with a separator (e.g. Windows "C:\"),
      // the substring starts exactly at the relative part.
      if (basePath.endsWith('/') || basePath.endsWith('\\')) {
        return path.substring(basePath.length)
      }
      // Strip the basePath prefix and the separator between basePath and the relative part.
      when (path[basePath.length]) {
        '/', '\\' -> return path.substring(basePath.length + 1)
      }
    }

    // If the file is not under basePath, try the path relative to the guessed project directory.
    baseDir?.let { root ->
      VfsUtilCore.getRelativePath(file, root)?.let {
        return it
      }
    }

    // Fallback: return the absolute path for files outside the project.
    if (project.isDisposed) return path
    // Look up the content root under a read action.
    runReadAction {
      // Checked again inside the read action because the project can be disposed between the first
      // check and the read action.
      if (project.isDisposed) return@runReadAction null
      ProjectFileIndex.getInstance(project).getContentRootForFile(file)
    }?.let { sourceContentRoot ->
      VfsUtilCore.getRelativePath(file, sourceContentRoot)?.let { relativePath ->
        return if (relativePath.isEmpty()) sourceContentRoot.name else "${sourceContentRoot.name}/$relativePath"
      }
    }

    // Fallback: return the absolute path for files outside the project (libraries, SDKs).
    return path
  }
}
