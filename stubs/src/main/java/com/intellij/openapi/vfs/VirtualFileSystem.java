// Stand-in for the IDE's VirtualFileSystem: a protocol with its files.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  public abstract @NotNull String getProtocol();

  public abstract @Nullable VirtualFile findFileByPath(@NotNull String path);

  public abstract void refresh(boolean asynchronous);

  public abstract @Nullable VirtualFile refreshAndFindFileByPath(@NotNull String path);

  public boolean isReadOnly() { return false; }

  public boolean isCaseSensitive() { return true; }

  public @NotNull String extractPresentableUrl(@NotNull String path) { return path.replace('/', java.io.File.separatorChar); }

  public @Nullable Path getNioPath(@NotNull VirtualFile file) { return null; }

  /**
   * Empty in this stub, so a listener added here never hears anything; in the IDE it is registered
   * and hears this file system's changes.
   */
  public void addVirtualFileListener(@NotNull VirtualFileListener listener) {}

  public void removeVirtualFileListener(@NotNull VirtualFileListener listener) {}

  protected abstract void deleteFile(Object requestor, @NotNull VirtualFile file) throws IOException;

  protected abstract void moveFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent) throws IOException;

  protected abstract void renameFile(Object requestor, @NotNull VirtualFile file, @NotNull String newName) throws IOException;

  protected abstract @NotNull VirtualFile createChildFile(Object requestor, @NotNull VirtualFile parent, @NotNull String name) throws IOException;

  protected abstract @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull VirtualFile parent, @NotNull String name) throws IOException;

  protected abstract @NotNull VirtualFile copyFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent, @NotNull String copyName) throws IOException;
}
