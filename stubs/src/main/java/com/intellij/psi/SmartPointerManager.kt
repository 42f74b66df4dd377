// Stand-in for the IDE's SmartPointerManager: pointers that find a file's PSI again each time they are read.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class SmartPointerManager protected constructor(private val project: Project) {
  /** A pointer to [element]: a file is looked up again by its virtual file (null once that is gone); other elements are kept. */
  @Suppress("UNCHECKED_CAST")
  open fun <E : PsiElement> createSmartPsiElementPointer(element: E): SmartPsiElementPointer<E> {
    val file = (element as? PsiFile)?.virtualFile
    return object : SmartPsiElementPointer<E> {
      override fun getElement(): E? =
        if (file != null) (if (file.isValid) PsiManager.getInstance(project).findFile(file) as E? else null)
        else element.takeIf { it.isValid }

      override fun getContainingFile(): PsiFile? = getElement()?.containingFile

      override fun getVirtualFile(): VirtualFile? = file ?: element.containingFile?.virtualFile
    }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): SmartPointerManager = SmartPointerManager(project)
  }
}
