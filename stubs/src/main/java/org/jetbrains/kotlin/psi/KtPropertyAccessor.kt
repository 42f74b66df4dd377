// Stand-in for the Kotlin plug-in's KtPropertyAccessor: a property's `get()`/`set()`.
package org.jetbrains.kotlin.psi

interface KtPropertyAccessor : KtElement {
  val property: KtProperty
}
