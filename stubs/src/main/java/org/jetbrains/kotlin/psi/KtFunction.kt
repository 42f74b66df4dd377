// Stand-in for the Kotlin plug-in's KtFunction: a function declaration or literal.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiNameIdentifierOwner

interface KtFunction : KtElement, PsiNameIdentifierOwner
