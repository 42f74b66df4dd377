// Stand-in for the IDE's ShortcutSet.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ShortcutSet {
  @NotNull Shortcut @NotNull [] getShortcuts();
}
