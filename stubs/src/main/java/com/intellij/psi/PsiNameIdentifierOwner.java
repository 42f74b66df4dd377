// Stand-in for the IDE's PsiNameIdentifierOwner: a named declaration whose name is an identifier element.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  @Nullable PsiElement getNameIdentifier();
}
