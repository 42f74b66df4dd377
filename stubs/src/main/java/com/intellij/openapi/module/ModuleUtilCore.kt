// Stand-in for the IDE's ModuleUtilCore: the module a file or element belongs to (a KEY_MODULE user-data entry wins).
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

open class ModuleUtilCore {
  companion object {
    @JvmField val KEY_MODULE: Key<Module> = Key.create("Module")

    @JvmStatic fun findModuleForFile(file: VirtualFile, project: Project): Module? =
      file.getUserData(KEY_MODULE) ?: ProjectFileIndex.getInstance(project).getModuleForFile(file)

    @JvmStatic fun findModuleForFile(file: com.intellij.psi.PsiFile): Module? =
      file.getUserData(KEY_MODULE) ?: file.virtualFile?.let { findModuleForFile(it, file.project) }

    /**
     * An element without a containing file gives null here, unlike the IDE, which still finds a
     * directory's module.
     */
    @JvmStatic fun findModuleForPsiElement(element: PsiElement): Module? =
      element.getUserData(KEY_MODULE) ?: element.containingFile?.let { findModuleForFile(it) }
  }
}
