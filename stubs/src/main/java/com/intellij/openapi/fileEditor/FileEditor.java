// Stand-in for the IDE's FileEditor: the view of one file in an editor tab.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileEditor extends UserDataHolder, Disposable {
  String PROP_MODIFIED = "modified";
  String PROP_VALID = "valid";

  @NotNull JComponent getComponent();

  @Nullable JComponent getPreferredFocusedComponent();

  @NotNull String getName();

  default @NotNull FileEditorState getState(@NotNull FileEditorStateLevel level) { return FileEditorState.INSTANCE; }

  void setState(@NotNull FileEditorState state);

  boolean isModified();

  boolean isValid();

  void addPropertyChangeListener(@NotNull PropertyChangeListener listener);

  void removePropertyChangeListener(@NotNull PropertyChangeListener listener);

  /**
   * Gives null unless overridden, unlike the IDE's interface, which returns the file stored under
   * its FILE_KEY user data.
   */
  default @Nullable VirtualFile getFile() { return null; }

  default void selectNotify() {}

  default void deselectNotify() {}
}
