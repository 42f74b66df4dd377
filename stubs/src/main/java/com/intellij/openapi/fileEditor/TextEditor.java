// Stand-in for the IDE's TextEditor: a file editor holding a text Editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
  @NotNull Editor getEditor();

  default boolean canNavigateTo(@NotNull Object navigatable) { return true; }

  default void navigateTo(@NotNull Object navigatable) {}
}
