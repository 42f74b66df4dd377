// Stand-in for the IDE's ElementDescriptionUtil and ElementDescriptionLocation: how an element is described in a place of the UI.
package com.intellij.psi

import com.intellij.usageView.UsageViewTypeLocation

interface ElementDescriptionLocation

object ElementDescriptionUtil {
  /** For [UsageViewTypeLocation]: the element's kind ("class", "method", "field", or its PSI type's name). */
  @JvmStatic
  fun getElementDescription(element: PsiElement, location: ElementDescriptionLocation): String =
    when (element) {
      is PsiClass -> "class"
      is PsiMethod -> "method"
      is PsiField -> "field"
      else -> element.javaClass.simpleName.removePrefix("Psi").removeSuffix("Impl").replace(Regex("(?<=[a-z])(?=[A-Z])"), " ").lowercase()
    }
}
