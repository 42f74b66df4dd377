// Stand-in for the IDE's CustomizedDataContext: a context with data added over a parent context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import java.util.function.Consumer;
import org.jetbrains.annotations.NotNull;

public final class CustomizedDataContext {
  private CustomizedDataContext() {}

  public static @NotNull DataContext withSnapshot(@NotNull DataContext parent, @NotNull Consumer<? super DataSink> provider) {
    SimpleDataContext.Builder builder = SimpleDataContext.builder().setParent(parent);
    provider.accept(new DataSink() {
      @Override public <T> void set(@NotNull DataKey<T> key, T data) { builder.add(key, data); }
    });
    return builder.build();
  }
}
