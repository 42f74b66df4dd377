// Stand-in for the IDE's PsiShortNamesCache: classes, methods and fields of a scope by short name (over the project's Java and Kotlin files).
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.SourceSymbols
import com.intellij.util.Processor
import com.intellij.util.indexing.IdFilter

open class PsiShortNamesCache protected constructor(private val project: Project) {
  /** Hands each class named [name] in [scope] to [processor]; false when it asked to stop. */
  open fun processClassesWithName(name: String, processor: Processor<in PsiClass>, scope: GlobalSearchScope, filter: IdFilter?): Boolean =
    SourceSymbols.classes(project, scope).filter { it.name == name }.all { processor.process(it) }

  open fun processMethodsWithName(name: String, processor: Processor<in PsiMethod>, scope: GlobalSearchScope, filter: IdFilter?): Boolean =
    SourceSymbols.classes(project, scope).flatMap { it.findMethodsByName(name, false).asSequence() }.all { processor.process(it) }

  open fun processFieldsWithName(name: String, processor: Processor<in PsiField>, scope: GlobalSearchScope, filter: IdFilter?): Boolean =
    SourceSymbols.classes(project, scope).mapNotNull { it.findFieldByName(name, false) }.all { processor.process(it) }

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiShortNamesCache = PsiShortNamesCache(project)
  }
}
