// Stand-in for the IDE's VFileCreateEvent: a file or folder was created.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile parent;
  private final String childName;
  private final boolean directory;

  public VFileCreateEvent(@Nullable Object requestor, @NotNull VirtualFile parent, @NotNull String childName, boolean directory) {
    super(requestor);
    this.parent = parent;
    this.childName = childName;
    this.directory = directory;
  }

  public @NotNull VirtualFile getParent() { return parent; }

  public @NotNull String getChildName() { return childName; }

  public boolean isDirectory() { return directory; }

  @Override public @Nullable VirtualFile getFile() { return parent.findChild(childName); }

  @Override public @NotNull String getPath() { return parent.getPath() + "/" + childName; }

  @Override public @NotNull VirtualFileSystem getFileSystem() { return parent.getFileSystem(); }

  /**
   * This only checks the parent, while the IDE's event is also invalid once the child exists.
   */
  @Override public boolean isValid() { return parent.isValid(); }
}
