// Stand-in for the IDE's ToolWindow: a side panel of the IDE frame.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolWindow {
  @NotNull String getId();

  void activate(@Nullable Runnable runnable);

  void show(@Nullable Runnable runnable);

  void hide(@Nullable Runnable runnable);

  boolean isVisible();

  boolean isActive();

  @NotNull ContentManager getContentManager();
}
