// Stand-in for the Kotlin plug-in's KtClass: a `class`, `interface` or enum entry declaration.
package org.jetbrains.kotlin.psi

interface KtClass : KtClassOrObject {
  fun isInterface(): Boolean
}
