// Stand-in for the IDE's KeyboardShortcut: one or two keystrokes.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's KeyboardShortcut, this stub does not override equals or hashCode.
 */
public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke first;
  private final KeyStroke second;

  public KeyboardShortcut(@NotNull KeyStroke first, @Nullable KeyStroke second) {
    this.first = first;
    this.second = second;
  }

  public @NotNull KeyStroke getFirstKeyStroke() { return first; }

  public @Nullable KeyStroke getSecondKeyStroke() { return second; }

  @Override public boolean isKeyboard() { return true; }

  public static @Nullable KeyboardShortcut fromString(@NotNull String s) {
    KeyStroke stroke = KeyStroke.getKeyStroke(s);
    return stroke == null ? null : new KeyboardShortcut(stroke, null);
  }

  @Override public String toString() { return second == null ? first.toString() : first + ", " + second; }
}
