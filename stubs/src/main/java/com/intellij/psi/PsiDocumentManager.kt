// Stand-in for the IDE's PsiDocumentManager: a PSI file's document is its virtual file's document; documents are always committed.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project

open class PsiDocumentManager protected constructor(private val project: Project) {
  open fun getDocument(file: PsiFile): Document? = file.virtualFile?.let { FileDocumentManager.getInstance().getDocument(it) }

  open fun getCachedDocument(file: PsiFile): Document? = file.virtualFile?.let { FileDocumentManager.getInstance().getCachedDocument(it) }

  open fun getPsiFile(document: Document): PsiFile? =
    FileDocumentManager.getInstance().getFile(document)?.let { PsiManager.getInstance(project).findFile(it) }

  /**
   * Does nothing, and documents always count as committed, whereas the IDE reparses PSI to match
   * the document.
   */
  open fun commitDocument(document: Document) {}

  open fun commitAllDocuments() {}

  open fun isCommitted(document: Document): Boolean = true

  open fun isUncommited(document: Document): Boolean = false

  open fun doPostponedOperationsAndUnblockDocument(document: Document) {}

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = PsiDocumentManager(project)
  }
}
