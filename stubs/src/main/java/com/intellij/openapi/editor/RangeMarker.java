// Stand-in for the IDE's RangeMarker: a range of a document that follows its edits.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface RangeMarker extends com.intellij.openapi.util.UserDataHolder {
  @NotNull Document getDocument();

  int getStartOffset();

  int getEndOffset();

  boolean isValid();

  default @NotNull TextRange getTextRange() { return new TextRange(getStartOffset(), getEndOffset()); }

  void dispose();
}
