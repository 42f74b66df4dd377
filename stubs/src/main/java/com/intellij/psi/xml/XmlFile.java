// Stand-in for the IDE's XmlFile: an XML file's syntax tree, parsed from its document's text.
package com.intellij.psi.xml;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlFile extends PsiFile, XmlElement {
  /** The first top-level tag, or null when the file has none. */
  @Nullable XmlTag getRootTag();

  @NotNull Document getFileDocument();

  /** Appends [element] (a tag) to the file and returns the added tag. */
  @NotNull PsiElement add(@NotNull PsiElement element);
}
