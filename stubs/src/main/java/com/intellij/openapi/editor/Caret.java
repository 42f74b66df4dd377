// Stand-in for the IDE's Caret: a caret of an editor.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface Caret {
  @NotNull Editor getEditor();

  int getOffset();

  void moveToOffset(int offset);

  @NotNull LogicalPosition getLogicalPosition();

  int getSelectionStart();

  int getSelectionEnd();

  boolean hasSelection();

  String getSelectedText();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();
}
