// Stand-in for the IDE's SelectionModel: the selection of an editor's caret.
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  boolean hasSelection();

  String getSelectedText();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();
}
