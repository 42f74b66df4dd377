// Stand-in for the IDE's Editor: a text editor on a document, with caret, selection and scrolling.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor extends UserDataHolder {
  @NotNull Document getDocument();

  @Nullable Project getProject();

  @Nullable VirtualFile getVirtualFile();

  boolean isViewer();

  boolean isDisposed();

  @NotNull CaretModel getCaretModel();

  @NotNull SelectionModel getSelectionModel();

  @NotNull ScrollingModel getScrollingModel();

  @NotNull JComponent getComponent();

  @NotNull JComponent getContentComponent();

  @NotNull LogicalPosition offsetToLogicalPosition(int offset);

  int logicalPositionToOffset(@NotNull LogicalPosition pos);
}
