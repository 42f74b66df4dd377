// Stand-in for the IDE's PsiElement: an element of a file's syntax tree (the host builds PSI only as far as callers need).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @NotNull Project getProject();

  @Nullable PsiFile getContainingFile();

  @Nullable PsiElement getParent();

  PsiElement @NotNull [] getChildren();

  @Nullable String getText();

  TextRange getTextRange();

  int getTextOffset();

  default int getTextLength() { TextRange r = getTextRange(); return r == null ? 0 : r.getLength(); }

  boolean isValid();

  default @NotNull PsiElement getNavigationElement() { return this; }

  /** Hands this element to [visitor] (comments to visitComment, others to visitElement). */
  default void accept(@NotNull PsiElementVisitor visitor) { visitor.visitElement(this); }
}
