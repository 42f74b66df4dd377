// Stand-in for the IDE's FileEditorManagerEx: tab presentation refresh.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class FileEditorManagerEx extends FileEditorManager {
  public static @NotNull FileEditorManagerEx getInstanceEx(@NotNull Project project) { return FileEditorManagerImpl.getInstance(project); }

  public abstract void updateFilePresentation(@NotNull VirtualFile file);
}
