// Stand-in for the IDE's GlobalSearchScope: a set of files (the project folder, or a folder of it).
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

abstract class GlobalSearchScope(private val project: Project?) {
  abstract fun contains(file: VirtualFile): Boolean

  fun getProject(): Project? = project

  /** The folders whose files this scope may hold; the index walks them. */
  abstract fun getRoots(): List<VirtualFile>

  /** True when the scope also holds library classes (found by name, see JavaPsiFacade.findClass). */
  open fun isSearchInLibraries(): Boolean = false

  companion object {
    /** The files under the project folder. */
    @JvmStatic
    fun projectScope(project: Project): GlobalSearchScope = FolderScope(project, project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }, true)

    @JvmStatic
    fun allScope(project: Project): GlobalSearchScope =
      FolderScope(project, project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }, true, libraries = true)
  }
}

internal class FolderScope(
  project: Project?,
  private val root: VirtualFile?,
  private val withSubdirectories: Boolean,
  private val libraries: Boolean = false,
) : GlobalSearchScope(project) {
  override fun isSearchInLibraries() = libraries

  override fun contains(file: VirtualFile): Boolean {
    val dir = root ?: return false
    return if (withSubdirectories) VfsUtilCore.isAncestor(dir, file, true) else file.parent == dir
  }

  override fun getRoots(): List<VirtualFile> = listOfNotNull(root)
}
