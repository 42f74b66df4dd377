// Stand-in for the IDE's Shortcut.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
  public abstract boolean isKeyboard();
}
