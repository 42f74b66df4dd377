// Stand-in for the IDE's VFilePropertyChangeEvent: a property (such as the name) of a file changed.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFilePropertyChangeEvent extends VFileEvent {
  private final VirtualFile file;
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;
  private final String oldPath;

  /**
   * Property values are not checked here; the IDE's constructor rejects values of the wrong type
   * for known properties such as the name.
   */
  public VFilePropertyChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull String propertyName,
                                  @Nullable Object oldValue, @Nullable Object newValue) {
    super(requestor);
    this.file = file;
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
    VirtualFile parent = file.getParent();
    this.oldPath = VirtualFile.PROP_NAME.equals(propertyName) && parent != null ? parent.getPath() + "/" + oldValue : file.getPath();
  }

  @Override public @NotNull VirtualFile getFile() { return file; }

  public @NotNull String getPropertyName() { return propertyName; }

  public @Nullable Object getOldValue() { return oldValue; }

  public @Nullable Object getNewValue() { return newValue; }

  public boolean isRename() { return VirtualFile.PROP_NAME.equals(propertyName); }

  public @NotNull String getOldPath() { return oldPath; }

  public @NotNull String getNewPath() {
    VirtualFile parent = file.getParent();
    return isRename() && parent != null ? parent.getPath() + "/" + newValue : file.getPath();
  }

  @Override public @NotNull String getPath() { return oldPath; }

  @Override public @NotNull VirtualFileSystem getFileSystem() { return file.getFileSystem(); }

  @Override public boolean isValid() { return file.isValid(); }
}
