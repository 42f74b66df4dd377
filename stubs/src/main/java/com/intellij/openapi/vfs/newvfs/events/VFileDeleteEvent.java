// Stand-in for the IDE's VFileDeleteEvent: a file or folder was deleted.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileDeleteEvent extends VFileEvent {
  private final VirtualFile file;
  private final String path;

  public VFileDeleteEvent(@Nullable Object requestor, @NotNull VirtualFile file) {
    super(requestor);
    this.file = file;
    this.path = file.getPath();
  }

  @Override public @NotNull VirtualFile getFile() { return file; }

  @Override public @NotNull String getPath() { return path; }

  @Override public @NotNull VirtualFileSystem getFileSystem() { return file.getFileSystem(); }

  @Override public boolean isValid() { return file.isValid(); }
}
