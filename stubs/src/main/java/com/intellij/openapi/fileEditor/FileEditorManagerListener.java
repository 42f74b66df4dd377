// Stand-in for the IDE's FileEditorManagerListener: hears files opened, closed and selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;
import java.util.EventListener;
import org.jetbrains.annotations.NotNull;

public interface FileEditorManagerListener extends EventListener {
  Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = new Topic<>("file editor events", FileEditorManagerListener.class);

  default void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {}

  default void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {}

  default void selectionChanged(@NotNull FileEditorManagerEvent event) {}
}
