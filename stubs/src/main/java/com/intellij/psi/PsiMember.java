// Stand-in for the IDE's PsiMember: a class, method or field, held by a class or a file.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiMember extends PsiElement {
  /** The class holding this member; null for a top-level class. */
  default @Nullable PsiClass getContainingClass() {
    PsiElement parent = getParent();
    return parent instanceof PsiClass ? (PsiClass) parent : null;
  }
}
