// Stand-in for the IDE's Key: a typed key for user data on a UserDataHolder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Key<T> {
  private final String name;

  public Key(@NotNull String name) { this.name = name; }

  public static <T> @NotNull Key<T> create(@NotNull String name) { return new Key<>(name); }

  public @Nullable T get(@Nullable UserDataHolder holder) { return holder == null ? null : holder.getUserData(this); }

  public T get(@Nullable UserDataHolder holder, T defaultValue) {
    T value = get(holder);
    return value == null ? defaultValue : value;
  }

  public void set(@Nullable UserDataHolder holder, @Nullable T value) { if (holder != null) holder.putUserData(this, value); }

  public boolean isIn(@Nullable UserDataHolder holder) { return get(holder) != null; }

  public String getName() { return name; }

  @Override public String toString() { return name; }
}
