// Stand-in for the Kotlin plug-in's KtFile: the syntax tree of a Kotlin file.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.name.FqName

interface KtFile : KtElement, PsiFile {
  val packageFqName: FqName
}
