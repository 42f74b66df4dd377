// Stand-in for the IDE's MethodSignature: a method's name and parameter types.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;
import org.jetbrains.annotations.NotNull;

public interface MethodSignature {
  @NotNull String getName();

  PsiType @NotNull [] getParameterTypes();
}
