// Stand-in for the Kotlin plug-in's KtElement: an element of a Kotlin file's syntax tree.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiElement

interface KtElement : PsiElement
