// Stand-in for the IDE's PsiPackage: a Java package.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiPackage extends PsiElement {
  @NotNull String getQualifiedName();
}
