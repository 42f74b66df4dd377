// Stand-in for the IDE's XmlTag: a tag of an XML text, read from and written to that text.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement {
  XmlTag[] EMPTY = new XmlTag[0];

  @NotNull String getName();

  @Nullable XmlTag getParentTag();

  /** The value of the attribute [qname], entities decoded; null when absent. */
  @Nullable String getAttributeValue(@NotNull String qname);

  /** Sets (or, with a null value, removes) the attribute [qname]. */
  void setAttribute(@NotNull String qname, @Nullable String value);

  @NotNull XmlTagValue getValue();

  XmlTag @NotNull [] getSubTags();

  XmlTag @NotNull [] findSubTags(@NotNull String qname);

  @Nullable XmlTag findFirstSubTag(@NotNull String qname);

  /** Inserts an empty tag [qname] as the [index]th of the sub tags of that name (or last), returning it. */
  @NotNull XmlTag addSubTag(@NotNull String qname, int index);

  /** Puts [newElement] (a tag) in this tag's place and returns the new tag. */
  @NotNull PsiElement replace(@NotNull PsiElement newElement);

  void delete();
}
