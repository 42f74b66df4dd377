// Stand-in for the Kotlin plug-in's KtProperty: a `val` or `var` declaration.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiNameIdentifierOwner

interface KtProperty : KtElement, PsiNameIdentifierOwner
