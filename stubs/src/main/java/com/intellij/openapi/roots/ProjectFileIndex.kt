// Stand-in for the IDE's ProjectFileIndex: which files belong to the project (see FileIndexFacade).
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

open class ProjectFileIndex protected constructor(project: Project) : FileIndexFacade(project) {
  /** Visits the project's content (not ignored files); false from [iterator] stops. */
  open fun iterateContent(iterator: ContentIterator): Boolean {
    val root = project.basePath?.let { com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(it) } ?: return true
    return VfsUtilCore.iterateChildrenRecursively(root, { !isIgnoredName(it.name) }, iterator)
  }

  open fun iterateContentUnderDirectory(dir: VirtualFile, iterator: ContentIterator): Boolean =
    VfsUtilCore.iterateChildrenRecursively(dir, { !isIgnoredName(it.name) }, iterator)

  /**
   * Gives the content root, the project folder, where the IDE gives the source root, such as a
   * src/main/java folder.
   */
  open fun getSourceRootForFile(file: VirtualFile): VirtualFile? = getContentRootForFile(file)

  companion object {
    private val KEY = Key.create<ProjectFileIndex>("host.project.file.index")

    @JvmStatic fun getInstance(project: Project): ProjectFileIndex {
      (project as UserDataHolderBase).getUserData(KEY)?.let { return it }
      return project.putUserDataIfAbsent(KEY, ProjectFileIndex(project))
    }
  }
}
