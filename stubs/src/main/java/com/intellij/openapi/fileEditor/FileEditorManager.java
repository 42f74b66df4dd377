// Stand-in for the IDE's FileEditorManager: the project's open editor tabs.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileEditorManager {
  public static @NotNull FileEditorManager getInstance(@NotNull Project project) { return FileEditorManagerImpl.getInstance(project); }

  public abstract FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor);

  /**
   * searchForOpen is ignored here; in the IDE it makes the manager look for the file already open
   * in another editor window and reuse that editor.
   */
  public FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor, boolean searchForOpen) { return openFile(file, focusEditor); }

  public abstract @NotNull List<FileEditor> openEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor);

  public abstract @Nullable Editor openTextEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor);

  public abstract void closeFile(@NotNull VirtualFile file);

  public abstract @Nullable Editor getSelectedTextEditor();

  public abstract boolean isFileOpen(@NotNull VirtualFile file);

  public abstract VirtualFile @NotNull [] getOpenFiles();

  public abstract VirtualFile @NotNull [] getSelectedFiles();

  public abstract FileEditor @NotNull [] getSelectedEditors();

  public abstract @Nullable FileEditor getSelectedEditor(@NotNull VirtualFile file);

  public @Nullable FileEditor getSelectedEditor() {
    FileEditor[] editors = getSelectedEditors();
    return editors.length == 0 ? null : editors[0];
  }

  public abstract FileEditor @NotNull [] getEditors(@NotNull VirtualFile file);

  public abstract FileEditor @NotNull [] getAllEditors(@NotNull VirtualFile file);

  public abstract FileEditor @NotNull [] getAllEditors();

  public abstract @NotNull Project getProject();
}
