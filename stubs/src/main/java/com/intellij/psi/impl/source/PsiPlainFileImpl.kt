// Stand-in for the IDE's PSI of files without a language tree here: the file as one element holding its document's text.
package com.intellij.psi.impl.source

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement

/** [file] as a single PSI element whose text is [document]'s current text. */
class PsiPlainFileImpl(
  private val myProject: Project,
  private val file: VirtualFile,
  private val document: Document,
  private val fileType: FileType,
) : UserDataHolderBase(), PsiFile, PsiNamedElement {
  override fun getProject(): Project = myProject
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText(): String = document.text
  override fun getTextRange(): TextRange = TextRange(0, document.textLength)
  override fun getTextOffset(): Int = 0
  override fun isValid(): Boolean = file.isValid
  override fun getVirtualFile(): VirtualFile = file
  override fun getName(): String = file.name
  override fun getFileType(): FileType = fileType
  override fun toString(): String = "PsiFile:${file.name}"
}
