// Stand-in for the IDE's CustomShortcutSet.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import org.jetbrains.annotations.NotNull;

public final class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet(new Shortcut[0]);
  private final Shortcut[] shortcuts;

  public CustomShortcutSet(Shortcut @NotNull ... shortcuts) { this.shortcuts = shortcuts; }

  public CustomShortcutSet(KeyStroke @NotNull ... strokes) {
    shortcuts = new Shortcut[strokes.length];
    for (int i = 0; i < strokes.length; i++) shortcuts[i] = new KeyboardShortcut(strokes[i], null);
  }

  @Override public Shortcut @NotNull [] getShortcuts() { return shortcuts.clone(); }
}
