// Stand-in for the IDE's CaretModel: an editor's (single) caret.
package com.intellij.openapi.editor;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  @NotNull LogicalPosition getLogicalPosition();

  @NotNull Caret getCurrentCaret();

  @NotNull Caret getPrimaryCaret();

  @NotNull List<Caret> getAllCarets();

  @NotNull List<CaretState> getCaretsAndSelections();

  void setCaretsAndSelections(@NotNull List<? extends CaretState> caretStates);
}
