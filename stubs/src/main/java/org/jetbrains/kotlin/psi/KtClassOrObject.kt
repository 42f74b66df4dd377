// Stand-in for the Kotlin plug-in's KtClassOrObject: a class, interface or object declaration.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement

interface KtClassOrObject : KtElement, PsiNamedElement {
  /** The name in the declaration. */
  val nameIdentifier: PsiElement?
}
