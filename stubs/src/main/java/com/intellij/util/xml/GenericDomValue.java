// Stand-in for the IDE's GenericDomValue: a DOM element whose value is its tag's text.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
  /** Writes [value] as the text, creating the tag (and its parents) when needed. */
  void setValue(@Nullable T value);

  void setStringValue(@Nullable String value);
}
