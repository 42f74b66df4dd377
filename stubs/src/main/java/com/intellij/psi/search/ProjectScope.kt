// Stand-in for the IDE's ProjectScope: the libraries' scope (the host indexes no library files; library classes are found by name).
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object ProjectScope {
  @JvmStatic
  fun getLibrariesScope(project: Project): GlobalSearchScope =
    object : GlobalSearchScope(project) {
      override fun contains(file: VirtualFile) = false

      override fun getRoots(): List<VirtualFile> = emptyList()

      override fun isSearchInLibraries() = true
    }
}
