// Stand-in for the IDE's IdeBorderFactory: plain Swing borders.
package com.intellij.ui;

import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import org.jetbrains.annotations.NotNull;

/**
 * createBorder draws a plain gray line, not the IDE's themed border colour.
 */
public final class IdeBorderFactory {
  private IdeBorderFactory() {}

  public static @NotNull Border createBorder() { return BorderFactory.createLineBorder(Color.GRAY); }

  public static @NotNull Border createEmptyBorder(int top, int left, int bottom, int right) { return BorderFactory.createEmptyBorder(top, left, bottom, right); }

  public static @NotNull Border createTitledBorder(@NotNull String title) { return BorderFactory.createTitledBorder(title); }
}
