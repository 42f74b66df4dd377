// Stand-in for the IDE's JavaPsiFacade: entry to a project's Java PSI.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.JavaElementFactoryImpl

open class JavaPsiFacade protected constructor(private val project: Project) {
  open val elementFactory: PsiElementFactory
    get() = JavaElementFactoryImpl(project)

  companion object {
    @JvmStatic fun getInstance(project: Project): JavaPsiFacade = JavaPsiFacade(project)

    @JvmStatic fun getElementFactory(project: Project): PsiElementFactory = getInstance(project).elementFactory
  }
}
