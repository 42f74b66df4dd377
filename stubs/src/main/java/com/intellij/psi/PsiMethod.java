// Stand-in for the IDE's PsiMethod: a method declared in a Java class.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignature;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiMethod extends PsiMember {
  @NotNull String getName();

  @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor);

  @Nullable PsiCodeBlock getBody();
}
