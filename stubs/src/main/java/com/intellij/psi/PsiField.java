// Stand-in for the IDE's PsiField: a field of a class (or a Kotlin property seen from Java).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiField extends PsiMember, PsiNameIdentifierOwner {
  /** The identifier of the name; none where this host's PSI has not found the name in source (library classes, Java views of Kotlin). */
  default @Nullable PsiElement getNameIdentifier() { return null; }

  @NotNull String getName();
}
