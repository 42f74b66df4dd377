// Stand-in for the IDE's PsiImportStatement: one `import` line of a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiImportStatement extends PsiElement {
  /** The imported class, or the package of an on-demand import. */
  @Nullable String getQualifiedName();

  boolean isOnDemand();
}
