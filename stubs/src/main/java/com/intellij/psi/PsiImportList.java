// Stand-in for the IDE's PsiImportList: the import statements of a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiImportList extends PsiElement {
  PsiImportStatement @NotNull [] getImportStatements();

  @Nullable PsiImportStatement findSingleClassImportStatement(@NotNull String qName);

  @Nullable PsiImportStatement findOnDemandImportStatement(@NotNull String packageName);

  /** Appends a copy of [element] to the list and returns the copy. */
  @NotNull PsiElement add(@NotNull PsiElement element);
}
