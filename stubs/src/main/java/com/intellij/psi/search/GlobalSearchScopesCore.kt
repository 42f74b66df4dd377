// Stand-in for the IDE's GlobalSearchScopesCore: scopes of one folder.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object GlobalSearchScopesCore {
  @JvmStatic
  fun directoryScope(project: Project, directory: VirtualFile, withSubdirectories: Boolean): GlobalSearchScope =
    FolderScope(project, directory, withSubdirectories)
}
