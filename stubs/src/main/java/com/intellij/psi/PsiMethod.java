// Stand-in for the IDE's PsiMethod: a method declared in a Java class.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignature;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiMethod extends PsiMember, PsiNameIdentifierOwner {
  /** The identifier of the name; none where this host's PSI has not found the name in source (library classes, Java views of Kotlin). */
  default @Nullable PsiElement getNameIdentifier() { return null; }

  @NotNull String getName();

  @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor);

  @Nullable PsiCodeBlock getBody();
}
