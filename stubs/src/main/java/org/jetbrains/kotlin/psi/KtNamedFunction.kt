// Stand-in for the Kotlin plug-in's KtNamedFunction: a `fun` declaration.
package org.jetbrains.kotlin.psi


interface KtNamedFunction : KtFunction
