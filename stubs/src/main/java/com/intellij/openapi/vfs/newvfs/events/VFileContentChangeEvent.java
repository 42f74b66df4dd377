// Stand-in for the IDE's VFileContentChangeEvent: a file's content was written.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileContentChangeEvent extends VFileEvent {
  private final VirtualFile file;

  public VFileContentChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file) {
    super(requestor);
    this.file = file;
  }

  @Override public @NotNull VirtualFile getFile() { return file; }

  @Override public @NotNull String getPath() { return file.getPath(); }

  @Override public @NotNull VirtualFileSystem getFileSystem() { return file.getFileSystem(); }

  /**
   * This only checks validity, while the IDE's event also needs an unchanged modification stamp.
   */
  @Override public boolean isValid() { return file.isValid(); }
}
