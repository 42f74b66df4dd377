// Stand-in for the Kotlin plug-in's KtFile: the syntax tree of a Kotlin file.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.name.FqName

interface KtFile : KtElement, PsiFile {
  val packageFqName: FqName

  /** The top-level declarations. */
  val declarations: List<KtElement>

  val importDirectives: List<KtImportDirective>

  /** The `package` line, or null when the file has none. */
  val packageDirective: KtPackageDirective?

  /** The `@file:` annotations at the top, or null when there are none. */
  val fileAnnotationList: KtElement?
}
