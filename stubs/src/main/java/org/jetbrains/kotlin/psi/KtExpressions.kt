// Stand-in for the Kotlin plug-in's PSI of expressions, types and directives, as far as name references go.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.name.FqName

/** A simple name used in code. */
interface KtNameReferenceExpression : KtElement {
  val referencedName: String
}

/** A call `callee(…)`. */
interface KtCallExpression : KtElement {
  val calleeExpression: KtElement?
}

/** `receiver.selector`. */
interface KtDotQualifiedExpression : KtElement {
  val selectorExpression: KtElement?
}

/** A type named in code, `Outer.Name` with [qualifier] `Outer`. */
interface KtUserType : KtElement {
  val qualifier: KtUserType?
}

/** `import a.b.C` (a star import's [importedFqName] is the package). */
interface KtImportDirective : KtElement {
  val importedFqName: FqName?
  val importedReference: KtElement?
}

/** `package a.b`. */
interface KtPackageDirective : KtElement {
  val fqName: FqName
}

private val ANALYSIS_CONTEXT = Key.create<PsiElement>("kotlin.analysisContext")

/** The element an in-memory file is analysed as if it stood next to. */
var KtFile.analysisContext: PsiElement?
  get() = getUserData(ANALYSIS_CONTEXT)
  set(value) = putUserData(ANALYSIS_CONTEXT, value)
