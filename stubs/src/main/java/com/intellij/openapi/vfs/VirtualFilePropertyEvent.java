// Stand-in for the IDE's VirtualFilePropertyEvent: a property of a file changed.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFilePropertyEvent extends VirtualFileEvent {
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  public VirtualFilePropertyEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull String propertyName,
                                  @Nullable Object oldValue, @Nullable Object newValue) {
    // Property values are not checked here, unlike the IDE's event, which validates them.
    super(requestor, file, file.getParent());
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public @NotNull String getPropertyName() { return propertyName; }

  public @Nullable Object getOldValue() { return oldValue; }

  public @Nullable Object getNewValue() { return newValue; }
}
