// Stand-in for the Kotlin plug-in's KtObjectDeclaration: an `object` (or `companion object`) declaration.
package org.jetbrains.kotlin.psi

interface KtObjectDeclaration : KtClassOrObject {
  fun isCompanion(): Boolean
}
