// Stand-in for the IDE's VirtualFileMoveEvent: a file moved to another folder.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  private final VirtualFile oldParent;
  private final VirtualFile newParent;

  public VirtualFileMoveEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile oldParent, @NotNull VirtualFile newParent) {
    super(requestor, file, newParent);
    this.oldParent = oldParent;
    this.newParent = newParent;
  }

  public @NotNull VirtualFile getOldParent() { return oldParent; }

  public @NotNull VirtualFile getNewParent() { return newParent; }
}
