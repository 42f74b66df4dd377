// Stand-in for the IDE's PsiJavaFile: the syntax tree of a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiJavaFile extends PsiClassOwner {
  @Nullable PsiImportList getImportList();

  PsiClass @NotNull [] getClasses();
}
