// Stand-in for the IDE's PSI tree helpers: the nearest enclosing element of a type.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** The nearest parent of type [T] (this element first when [withSelf]), or null. */
inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? {
  var current: PsiElement? = if (withSelf) this else parent
  while (current != null) {
    if (current is T) return current
    current = current.parent
  }
  return null
}
