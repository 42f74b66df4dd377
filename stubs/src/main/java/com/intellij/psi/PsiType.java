// Stand-in for the IDE's PsiType: a Java type as written in the source.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiType {
  private final String text;

  public PsiType(@NotNull String text) { this.text = text; }

  /** The type's text as written; the stand-in resolves no names. */
  public @NotNull String getCanonicalText() { return text; }

  @Override public String toString() { return "PsiType:" + text; }
}
