// Stand-in for the IDE's PsiField: a field of a class (or a Kotlin property seen from Java).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiField extends PsiMember {
  @NotNull String getName();
}
