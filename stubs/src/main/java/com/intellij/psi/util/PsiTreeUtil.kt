// Stand-in for the IDE's PsiTreeUtil: ancestry checks over PSI parents.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

object PsiTreeUtil {
  /** True when [ancestor] is [element] (unless [strict]) or one of its parents. */
  @JvmStatic
  fun isAncestor(ancestor: PsiElement?, element: PsiElement, strict: Boolean): Boolean {
    if (ancestor == null) return false
    var current: PsiElement? = if (strict) element.parent else element
    while (current != null) {
      if (current == ancestor) return true
      current = current.parent
    }
    return false
  }
}
