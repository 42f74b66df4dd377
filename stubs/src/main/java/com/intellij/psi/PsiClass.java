// Stand-in for the IDE's PsiClass: a class declared in a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiClass extends PsiMember {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  @Nullable String getName();

  @Nullable String getQualifiedName();

  PsiMethod @NotNull [] getMethods();

  /** Methods named [name] declared in this class; this stand-in looks at no base classes. */
  PsiMethod @NotNull [] findMethodsByName(@NotNull String name, boolean checkBases);

  /** The field named [name]; none unless the class's PSI models fields. */
  default @Nullable PsiField findFieldByName(@NotNull String name, boolean checkBases) { return null; }

  /** The classes declared inside this one. */
  default PsiClass @NotNull [] getInnerClasses() { return EMPTY_ARRAY; }
}
