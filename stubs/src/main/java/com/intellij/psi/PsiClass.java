// Stand-in for the IDE's PsiClass: a class declared in a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiClass extends PsiMember, PsiNameIdentifierOwner {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  /** The identifier of the name; none where this host's PSI has not found the name in source (library classes, Java views of Kotlin). */
  default @Nullable PsiElement getNameIdentifier() { return null; }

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
