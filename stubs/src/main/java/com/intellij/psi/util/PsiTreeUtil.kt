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

  /** The elements of [root]'s tree (itself included) that are [T]s, parents before children. */
  @JvmStatic
  fun <T : PsiElement> collectElementsOfType(root: PsiElement?, type: Class<T>): Collection<T> {
    val found = mutableListOf<T>()
    fun visit(element: PsiElement) {
      if (type.isInstance(element)) found += type.cast(element)
      element.children.forEach(::visit)
    }
    root?.let(::visit)
    return found
  }

  /** The nearest parent of [element] (not itself) of one of [types], or null. */
  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, vararg types: Class<out T>): T? {
    var current = element?.parent
    while (current != null) {
      @Suppress("UNCHECKED_CAST")
      if (types.any { it.isInstance(current) }) return current as T
      current = current.parent
    }
    return null
  }
}
