// Stand-in for the IDE's PsiStatement: one Java statement.
package com.intellij.psi;

public interface PsiStatement extends PsiElement {}
