// Stand-in for the IDE's PsiElementFactory: creates Java elements from text.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElementFactory extends JVMElementFactory {
  @NotNull PsiComment createCommentFromText(@NotNull String text, @Nullable PsiElement context);

  @NotNull PsiStatement createStatementFromText(@NotNull String text, @Nullable PsiElement context);
}
