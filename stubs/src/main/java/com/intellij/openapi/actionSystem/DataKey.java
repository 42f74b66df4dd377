// Stand-in for the IDE's DataKey: a typed key of a DataContext.
package com.intellij.openapi.actionSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
  private static final Map<String, DataKey<?>> KEYS = new ConcurrentHashMap<>();
  private final String name;

  private DataKey(@NotNull String name) { this.name = name; }

  @SuppressWarnings("unchecked")
  public static <T> @NotNull DataKey<T> create(@NotNull String name) { return (DataKey<T>) KEYS.computeIfAbsent(name, DataKey::new); }

  public @NotNull String getName() { return name; }

  public boolean is(@NotNull String dataId) { return name.equals(dataId); }

  public @Nullable T getData(@NotNull DataContext dataContext) { return dataContext.getData(this); }

  @Override public String toString() { return name; }
}
