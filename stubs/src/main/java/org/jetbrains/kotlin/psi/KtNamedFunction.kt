// Stand-in for the Kotlin plug-in's KtNamedFunction: a `fun` declaration.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiNamedElement

interface KtNamedFunction : KtElement, PsiNamedElement
