// Stand-in for the IDE's JavaPsiFacade: entry to a project's Java PSI.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.impl.compiled.ClsClassImpl
import com.intellij.psi.impl.source.JavaElementFactoryImpl
import com.intellij.psi.impl.source.SourceSymbols
import com.intellij.psi.search.GlobalSearchScope

open class JavaPsiFacade protected constructor(private val project: Project) {
  open val elementFactory: PsiElementFactory
    get() = JavaElementFactoryImpl(project)

  /** The class named [qualifiedName] in [scope]'s source files, else (for a scope with libraries) a library class. */
  open fun findClass(qualifiedName: String, scope: GlobalSearchScope): PsiClass? =
    SourceSymbols.classes(project, scope).firstOrNull { it.qualifiedName == qualifiedName }
      ?: if (scope.isSearchInLibraries()) ClsClassImpl.find(project, qualifiedName) else null

  /** The package [qualifiedName] when a project file or a library declares it. */
  open fun findPackage(qualifiedName: String): PsiPackage? {
    // Uses source files' package names and packages already defined by class loaders, not package
    // directories as the IDE does.
    val declared =
      SourceSymbols.files(project, GlobalSearchScope.projectScope(project)).any { it.packageName == qualifiedName } ||
        javaClass.classLoader.getDefinedPackage(qualifiedName) != null || ClassLoader.getPlatformClassLoader().getDefinedPackage(qualifiedName) != null
    return if (declared) PackageImpl(project, qualifiedName) else null
  }

  private class PackageImpl(private val myProject: Project, private val name: String) : UserDataHolderBase(), PsiPackage {
    override fun getQualifiedName() = name
    override fun getProject() = myProject
    override fun getContainingFile(): PsiFile? = null
    override fun getParent(): PsiElement? = null
    override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
    override fun getText(): String? = null
    override fun getTextRange(): TextRange = TextRange.EMPTY_RANGE
    override fun getTextOffset() = 0
    override fun isValid() = true
  }

  companion object {
    /**
     * A new facade each call; the IDE returns the project's single service.
     */
    @JvmStatic fun getInstance(project: Project): JavaPsiFacade = JavaPsiFacade(project)

    @JvmStatic fun getElementFactory(project: Project): PsiElementFactory = getInstance(project).elementFactory
  }
}
