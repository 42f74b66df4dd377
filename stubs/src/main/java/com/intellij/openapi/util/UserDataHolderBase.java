// Stand-in for the IDE's UserDataHolderBase: a thread-safe map of user data.
package com.intellij.openapi.util;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserDataHolderBase implements UserDataHolderEx {
  private final ConcurrentHashMap<Key<?>, Object> data = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  @Override public <T> @Nullable T getUserData(@NotNull Key<T> key) { return (T) data.get(key); }

  @Override public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) data.remove(key); else data.put(key, value);
  }

  @SuppressWarnings("unchecked")
  @Override public <T> @NotNull T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value) {
    Object old = data.putIfAbsent(key, value);
    return old == null ? value : (T) old;
  }

  @Override public <T> boolean replace(@NotNull Key<T> key, T oldValue, T newValue) {
    synchronized (data) {
      if (!Objects.equals(data.get(key), oldValue)) return false;
      putUserData(key, newValue);
      return true;
    }
  }

  public void copyUserDataTo(@NotNull UserDataHolderBase other) { other.data.putAll(data); }
}
