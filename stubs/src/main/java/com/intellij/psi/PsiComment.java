// Stand-in for the IDE's PsiComment: a comment in source code.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiComment extends PsiElement {
  @Override default void accept(@NotNull PsiElementVisitor visitor) { visitor.visitComment(this); }
}
