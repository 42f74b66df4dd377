// Stand-in for the IDE's FileIndexFacade: the project folder is the one content root; VCS and cache folders are ignored;
// a file's module is the one with the deepest content root holding it.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

open class FileIndexFacade protected constructor(protected val project: Project) {
  open fun isInContent(file: VirtualFile): Boolean = getContentRootForFile(file) != null && !isExcludedFile(file)

  open fun isInSource(file: VirtualFile): Boolean = isInContent(file)

  open fun isInSourceContent(file: VirtualFile): Boolean = isInContent(file)

  /** Gradle's test source sets: a folder `src/test…` or `src/androidTest…` on the path. */
  open fun isInTestSourceContent(file: VirtualFile): Boolean =
    isInContent(file) && Regex("/src/(test|androidTest)[^/]*/").containsMatchIn(file.path + "/")

  open fun isInLibrary(file: VirtualFile): Boolean = false

  open fun isInLibraryClasses(file: VirtualFile): Boolean = false

  open fun isInLibrarySource(file: VirtualFile): Boolean = false

  open fun isExcludedFile(file: VirtualFile): Boolean = isUnderIgnored(file)

  /** In the content root, under a name the IDE ignores by default (.git, .svn, .hg, CVS, __pycache__, .DS_Store, *~ …). */
  open fun isUnderIgnored(file: VirtualFile): Boolean {
    val root = getContentRootForFile(file) ?: return false
    var current: VirtualFile? = file
    while (current != null && current != root) {
      if (isIgnoredName(current.name)) return true
      current = current.parent
    }
    return false
  }

  open fun getContentRootForFile(file: VirtualFile): VirtualFile? =
    project.guessProjectDir()?.takeIf { VfsUtilCore.isAncestor(it, file, false) }

  /** The module whose content root holding [file] lies deepest (a source set's before its Gradle project's). */
  open fun getModuleForFile(file: VirtualFile): Module? =
    ModuleManager.getInstance(project).modules.mapNotNull { module ->
      ModuleRootManager.getInstance(module).contentRoots.firstOrNull { VfsUtilCore.isAncestor(it, file, false) }?.let { module to it.path.length }
    }.maxByOrNull { it.second }?.first

  companion object {
    private val IGNORED = setOf(".git", ".hg", ".svn", "CVS", "_svn", "__pycache__", ".DS_Store", "vssver.scc", "vssver2.scc")

    fun isIgnoredName(name: String): Boolean =
      name in IGNORED || name.endsWith("~") || name.endsWith(".pyc") || name.endsWith(".pyo")

    @JvmStatic fun getInstance(project: Project): FileIndexFacade = ProjectFileIndex.getInstance(project)
  }
}
