// Stand-in for the IDE's VirtualFileListener: hears changes of single files.
package com.intellij.openapi.vfs;

import java.util.EventListener;
import org.jetbrains.annotations.NotNull;

/**
 * Lacks the IDE's beforeContentsChange, beforePropertyChange and fileCopied callbacks.
 */
public interface VirtualFileListener extends EventListener {
  default void propertyChanged(@NotNull VirtualFilePropertyEvent event) {}

  default void contentsChanged(@NotNull VirtualFileEvent event) {}

  default void fileCreated(@NotNull VirtualFileEvent event) {}

  default void fileDeleted(@NotNull VirtualFileEvent event) {}

  default void fileMoved(@NotNull VirtualFileMoveEvent event) {}

  default void beforeFileDeletion(@NotNull VirtualFileEvent event) {}

  default void beforeFileMovement(@NotNull VirtualFileMoveEvent event) {}
}
