// Stand-in for the IDE's SmartPsiElementPointer: a reference to a PSI element that is looked up again when used.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public interface SmartPsiElementPointer<E extends PsiElement> {
  /** The element, or null when it no longer exists. */
  @Nullable E getElement();

  @Nullable PsiFile getContainingFile();

  @Nullable VirtualFile getVirtualFile();
}
