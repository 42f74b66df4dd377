// Stand-in for the IDE's PsiClassOwner: a file that declares classes in a package (a Java or Kotlin file).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiClassOwner extends PsiFile {
  PsiClass @NotNull [] getClasses();

  /** The file's package; empty for the default package. */
  default @NotNull String getPackageName() { return ""; }
}
