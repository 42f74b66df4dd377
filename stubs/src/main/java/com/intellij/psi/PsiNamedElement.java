// Stand-in for the IDE's PsiNamedElement: a PSI element with a name (a function, a class, a file).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNamedElement extends PsiElement {
  @Nullable String getName();
}
