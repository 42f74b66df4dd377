// Stand-in for the IDE's ImportUtils: whether a class can be imported into a Java file without a name clash.
package com.siyeh.ig.psiutils

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile

object ImportUtils {
  enum class OnDemandImportConflict {
    NO_CONFLICTS,
    CONFLICTS,
  }

  /**
   * Whether importing [fqName] clashes with a class a `.*` import brings in. This host has no class
   * index, so it sees only the file: a class declared in it under the same simple name clashes.
   */
  @JvmStatic
  fun findOnDemandImportConflict(fqName: String, context: PsiElement): OnDemandImportConflict {
    val file = context.containingFile as? PsiJavaFile ?: return OnDemandImportConflict.NO_CONFLICTS
    val simpleName = fqName.substringAfterLast('.')
    return if (file.classes.any { it.name == simpleName && it.qualifiedName != fqName }) OnDemandImportConflict.CONFLICTS
    else OnDemandImportConflict.NO_CONFLICTS
  }

  /** False when the file already imports or declares another class with [fqName]'s simple name. */
  @JvmStatic
  fun nameCanBeImported(fqName: String, context: PsiElement): Boolean {
    val file = context.containingFile as? PsiJavaFile ?: return true
    val simpleName = fqName.substringAfterLast('.')
    val imports = file.importList?.importStatements.orEmpty()
    if (imports.any { !it.isOnDemand && it.qualifiedName?.substringAfterLast('.') == simpleName && it.qualifiedName != fqName }) return false
    return file.classes.none { it.name == simpleName && it.qualifiedName != fqName }
  }
}
