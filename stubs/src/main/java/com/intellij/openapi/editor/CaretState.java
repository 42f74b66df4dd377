// Stand-in for the IDE's CaretState: a caret position with its selection.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

public final class CaretState {
  private final LogicalPosition caretPosition;
  private final LogicalPosition selectionStart;
  private final LogicalPosition selectionEnd;

  public CaretState(@Nullable LogicalPosition position, @Nullable LogicalPosition start, @Nullable LogicalPosition end) {
    this.caretPosition = position;
    this.selectionStart = start;
    this.selectionEnd = end;
  }

  public @Nullable LogicalPosition getCaretPosition() { return caretPosition; }

  public @Nullable LogicalPosition getSelectionStart() { return selectionStart; }

  public @Nullable LogicalPosition getSelectionEnd() { return selectionEnd; }
}
