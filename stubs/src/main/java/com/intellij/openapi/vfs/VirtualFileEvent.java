// Stand-in for the IDE's VirtualFileEvent: a change of one file, for VirtualFileListener.
package com.intellij.openapi.vfs;

import java.util.EventObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFileEvent extends EventObject {
  private final VirtualFile file;
  private final VirtualFile parent;

  public VirtualFileEvent(@Nullable Object requestor, @NotNull VirtualFile file, @Nullable VirtualFile parent) {
    // The source is the requestor when one is given, while the IDE's VirtualFileEvent uses the
    // file as its source.
    super(requestor == null ? file : requestor);
    this.file = file;
    this.parent = parent;
  }

  public @NotNull VirtualFile getFile() { return file; }

  public @NotNull String getFileName() { return file.getName(); }

  public @Nullable VirtualFile getParent() { return parent; }

  public @Nullable Object getRequestor() { return getSource(); }
}
