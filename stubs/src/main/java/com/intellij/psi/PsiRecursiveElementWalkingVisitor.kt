// Stand-in for the IDE's PsiRecursiveElementWalkingVisitor: visits an element and, through super.visitElement, all its descendants.
package com.intellij.psi

abstract class PsiRecursiveElementWalkingVisitor : PsiElementVisitor() {
  override fun visitElement(element: PsiElement) {
    for (child in element.children) child.accept(this)
  }
}
