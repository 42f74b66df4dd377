// Stand-in for the IDE's XmlTagValue: the text between a tag's start and end tags.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlTagValue {
  /** The text runs of the tag's own content (between its sub tags). */
  XmlText @NotNull [] getTextElements();

  /** The raw content text. */
  @NotNull String getText();

  /** The decoded text of the tag's own content, trimmed. */
  @NotNull String getTrimmedText();

  /** Replaces the content with [value], escaped. */
  void setText(@NotNull String value);
}
