// Stand-in for the IDE's PsiSubstitutor: type-parameter bindings; only the empty one is used.
package com.intellij.psi;

public interface PsiSubstitutor {
  PsiSubstitutor EMPTY = new PsiSubstitutor() {};
}
