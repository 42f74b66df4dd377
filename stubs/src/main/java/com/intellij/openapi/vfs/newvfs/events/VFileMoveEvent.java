// Stand-in for the IDE's VFileMoveEvent: a file or folder moved to another folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile file;
  private final VirtualFile oldParent;
  private final VirtualFile newParent;

  public VFileMoveEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile oldParent, @NotNull VirtualFile newParent) {
    super(requestor);
    this.file = file;
    this.oldParent = oldParent;
    this.newParent = newParent;
  }

  @Override public @NotNull VirtualFile getFile() { return file; }

  public @NotNull VirtualFile getOldParent() { return oldParent; }

  public @NotNull VirtualFile getNewParent() { return newParent; }

  public @NotNull String getOldPath() { return oldParent.getPath() + "/" + file.getName(); }

  public @NotNull String getNewPath() { return newParent.getPath() + "/" + file.getName(); }

  @Override public @NotNull String getPath() { return getOldPath(); }

  @Override public @NotNull VirtualFileSystem getFileSystem() { return file.getFileSystem(); }

  /**
   * This only checks the file's validity, while the IDE's event also needs the file still under a
   * valid old parent.
   */
  @Override public boolean isValid() { return file.isValid(); }
}
