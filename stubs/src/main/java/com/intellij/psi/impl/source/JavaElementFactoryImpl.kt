// Stand-in for the IDE's Java element factory: comments and statements made from text, not yet in any file.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiStatement

class JavaElementFactoryImpl(private val project: Project) : PsiElementFactory {
  override fun createCommentFromText(text: String, context: PsiElement?): PsiComment {
    require(text.startsWith("//") || text.startsWith("/*")) { "Not a comment: $text" }
    return DetachedComment(project, text)
  }

  override fun createStatementFromText(text: String, context: PsiElement?): PsiStatement = DetachedStatement(project, text)

  /** An element made from [text] that belongs to no file until it is added to one. */
  private abstract class Detached(private val project: Project, private val text: String) : UserDataHolderBase(), PsiElement {
    override fun getProject() = project
    override fun getContainingFile(): PsiFile? = null
    override fun getParent(): PsiElement? = null
    override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
    override fun getText() = text
    override fun getTextRange() = TextRange(0, text.length)
    override fun getTextOffset() = 0
    override fun isValid() = true
  }

  private class DetachedComment(project: Project, text: String) : Detached(project, text), PsiComment

  private class DetachedStatement(project: Project, text: String) : Detached(project, text), PsiStatement
}
