// Stand-in for the IDE's PsiElementVisitor: visits PSI elements by kind.
package com.intellij.psi

abstract class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}

  open fun visitComment(comment: PsiComment) = visitElement(comment)
}
