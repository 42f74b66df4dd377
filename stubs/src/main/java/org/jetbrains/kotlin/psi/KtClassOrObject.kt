// Stand-in for the Kotlin plug-in's KtClassOrObject: a class, interface or object declaration.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiNameIdentifierOwner

interface KtClassOrObject : KtElement, PsiNameIdentifierOwner
