// Stand-in for the IDE's ElementDescriptionUtil and ElementDescriptionLocation: how an element is described in a place of the UI.
package com.intellij.psi

import com.intellij.usageView.UsageViewTypeLocation
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.jetbrains.kotlin.psi.KtObjectDeclaration
import org.jetbrains.kotlin.psi.KtProperty

interface ElementDescriptionLocation

object ElementDescriptionUtil {
  /**
   * For [UsageViewTypeLocation]: the element's kind ("class", "method", "field"; for Kotlin, as the Kotlin plug-in
   * describes it, "class", "interface", "object", "companion object", "function", "property"), or its PSI type's name.
   */
  @JvmStatic
  fun getElementDescription(element: PsiElement, location: ElementDescriptionLocation): String =
    when (element) {
      is PsiClass -> "class"
      is PsiMethod -> "method"
      is PsiField -> "field"
      is KtClass -> if (element.isInterface()) "interface" else "class"
      is KtObjectDeclaration -> if (element.isCompanion()) "companion object" else "object"
      is KtNamedFunction -> "function"
      is KtProperty -> "property"
      else -> element.javaClass.simpleName.removePrefix("Psi").removeSuffix("Impl").replace(Regex("(?<=[a-z])(?=[A-Z])"), " ").lowercase()
    }
}
