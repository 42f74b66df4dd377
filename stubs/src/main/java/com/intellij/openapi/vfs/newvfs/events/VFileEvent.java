// Stand-in for the IDE's VFileEvent: one change of the virtual file system.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VFileEvent {
  private final Object requestor;

  protected VFileEvent(@Nullable Object requestor) { this.requestor = requestor; }

  public @Nullable Object getRequestor() { return requestor; }

  /**
   * Always false in this stub; the IDE's events carry this flag from whoever created them.
   */
  public boolean isFromRefresh() { return false; }

  public boolean isFromSave() { return false; }

  public abstract @Nullable VirtualFile getFile();

  public abstract @NotNull String getPath();

  public abstract @NotNull VirtualFileSystem getFileSystem();

  public abstract boolean isValid();

  @Override public String toString() { return getClass().getSimpleName() + "(" + getPath() + ")"; }
}
