// Stand-in for the IDE's ActionUpdateThreadAware.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ActionUpdateThreadAware {
  default @NotNull ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.BGT; }
}
