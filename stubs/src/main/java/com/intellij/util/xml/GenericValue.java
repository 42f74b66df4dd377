// Stand-in for the IDE's GenericValue: a value read from XML text.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public interface GenericValue<T> {
  @Nullable String getStringValue();

  @Nullable T getValue();
}
