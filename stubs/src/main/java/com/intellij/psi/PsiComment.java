// Stand-in for the IDE's PsiComment: a comment in source code.
package com.intellij.psi;

public interface PsiComment extends PsiElement {}
