// Stand-in for the IDE's FileEditorProvider: makes editors for the files it accepts (descriptor entry `fileEditorProvider`).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface FileEditorProvider {
  ExtensionPointName<FileEditorProvider> EP_FILE_EDITOR_PROVIDER = new ExtensionPointName<>("com.intellij.fileEditorProvider");

  boolean accept(@NotNull Project project, @NotNull VirtualFile file);

  @NotNull FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file);

  @NotNull String getEditorTypeId();

  default @NotNull FileEditorPolicy getPolicy() { return FileEditorPolicy.NONE; }

  default void disposeEditor(@NotNull FileEditor editor) { com.intellij.openapi.util.Disposer.dispose(editor); }

  default boolean acceptRequiresReadAction() { return true; }
}
