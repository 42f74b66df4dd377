// Stand-in for the IDE's Separator: a line between actions of a group.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();
  private final String text;

  public Separator() { this(null); }

  public Separator(@Nullable String text) { this.text = text; }

  public static @NotNull Separator getInstance() { return INSTANCE; }

  public static @NotNull Separator create() { return INSTANCE; }

  public static @NotNull Separator create(@Nullable String text) { return new Separator(text); }

  public @Nullable String getText() { return text; }

  /**
   * This does nothing here, whereas the IDE's Separator throws UnsupportedOperationException when
   * performed.
   */
  @Override public void actionPerformed(@NotNull AnActionEvent e) {}
}
