// Stand-in for the IDE's EditorTabTitleProvider: a title for a file's editor tab (descriptor entry `editorTabTitleProvider`).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EditorTabTitleProvider {
  @Nullable String getEditorTabTitle(@NotNull Project project, @NotNull VirtualFile file);

  default @Nullable String getEditorTabTooltipText(@NotNull Project project, @NotNull VirtualFile file) { return null; }
}
