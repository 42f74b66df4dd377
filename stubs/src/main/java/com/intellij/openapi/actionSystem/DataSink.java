// Stand-in for the IDE's DataSink: collects data for a DataContext snapshot.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataSink {
  <T> void set(@NotNull DataKey<T> key, @Nullable T data);
}
