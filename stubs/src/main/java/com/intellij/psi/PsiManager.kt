// Stand-in for the IDE's PsiManager: the PSI file of a project file (Java files get Java PSI, Kotlin files Kotlin PSI, XML files XML PSI, others a plain text file).
package com.intellij.psi

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.ide.highlighter.XmlLikeFileType
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.PsiJavaFileImpl
import com.intellij.psi.impl.source.PsiPlainFileImpl
import com.intellij.psi.impl.source.xml.XmlFileImpl

open class PsiManager protected constructor(private val project: Project) {
  /** The PSI of [file]; null for a directory, a file that no longer exists or a binary file. */
  open fun findFile(file: VirtualFile): PsiFile? {
    if (file.isDirectory || !file.isValid) return null
    val fileType = FileTypeManager.getInstance().getFileTypeByFile(file)
    if (fileType.isBinary) return null
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    return when {
      fileType == JavaFileType.INSTANCE -> PsiJavaFileImpl(project, file, document)
      file.extension == "kt" -> org.jetbrains.kotlin.asJava.classes.KtSourceFile(project, file, document.text)
      fileType is XmlLikeFileType || fileType.name == "XML" -> XmlFileImpl(project, file, document, fileType)
      else -> PsiPlainFileImpl(project, file, document, fileType)
    }
  }

  fun getProject(): Project = project

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiManager = PsiManager(project)
  }
}
