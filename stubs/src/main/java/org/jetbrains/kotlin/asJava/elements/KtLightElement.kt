// Stand-in for the Kotlin plug-in's KtLightElement: a Java view (class, method, field) of a Kotlin declaration.
package org.jetbrains.kotlin.asJava.elements

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.psi.KtElement

interface KtLightElement<out T : KtElement, out D : PsiElement> : PsiElement {
  /** The Kotlin declaration this element stands for; null when it has none (a file facade). */
  val kotlinOrigin: T?
}
