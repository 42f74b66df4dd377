// Stand-in for the IDE's PsiCodeBlock: a `{ … }` block of Java statements.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiCodeBlock extends PsiElement {
  PsiStatement @NotNull [] getStatements();

  /** Appends a copy of [element] at the end of the block and returns the copy. */
  @NotNull PsiElement add(@NotNull PsiElement element);
}
