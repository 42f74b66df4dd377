// Stand-in for the IDE's PsiFile: the syntax tree of a file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();

  @NotNull String getName();

  @NotNull FileType getFileType();

  /** The language of the file's type, or {@link Language#ANY} for a type without one. */
  default @NotNull Language getLanguage() {
    FileType type = getFileType();
    return type instanceof LanguageFileType ? ((LanguageFileType) type).getLanguage() : Language.ANY;
  }

  /** The view provider of this file; its virtual file is the file's. */
  default @NotNull FileViewProvider getViewProvider() {
    return this::getVirtualFile;
  }
}
