// Stand-in for the Kotlin plug-in's PSI helpers: the module of an element.
package org.jetbrains.kotlin.idea.base.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

object GenericPsiUtils {
  @JvmStatic fun getModule(element: PsiElement): Module? = ModuleUtilCore.findModuleForPsiElement(element)
}
