// Stand-in for the IDE's DataProvider: a Swing component that supplies data to actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DataProvider {
  @Nullable Object getData(@NotNull String dataId);
}
