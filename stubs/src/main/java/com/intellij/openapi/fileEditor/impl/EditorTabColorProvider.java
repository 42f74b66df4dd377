// Stand-in for the IDE's EditorTabColorProvider: a colour for a file's editor tab (descriptor entry `editorTabColorProvider`).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EditorTabColorProvider {
  @Nullable Color getEditorTabColor(@NotNull Project project, @NotNull VirtualFile file);

  default @Nullable com.intellij.openapi.editor.colors.ColorKey getEditorTabForegroundColor(@NotNull Project project, @NotNull VirtualFile file) { return null; }
}
