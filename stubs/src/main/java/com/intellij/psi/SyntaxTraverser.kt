// Stand-in for the IDE's SyntaxTraverser: walks a PSI tree, parents before children.
package com.intellij.psi

/** The elements of a PSI tree in pre-order; [filter] keeps those of one class. */
class SyntaxTraverser<T> private constructor(private val elements: Sequence<T>) : Iterable<T> {
  override fun iterator(): Iterator<T> = elements.iterator()

  fun <C> filter(type: Class<C>): SyntaxTraverser<C> = SyntaxTraverser(elements.filterIsInstance(type))

  companion object {
    @JvmStatic
    fun psiTraverser(root: PsiElement?): SyntaxTraverser<PsiElement> =
      SyntaxTraverser(root?.let { walk(it) } ?: emptySequence())

    private fun walk(element: PsiElement): Sequence<PsiElement> =
      sequence {
        yield(element)
        for (child in element.children) yieldAll(walk(child))
      }
  }
}
