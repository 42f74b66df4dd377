// Stand-in for the IDE's IElementType: the type of a token or syntax node.
package com.intellij.psi.tree;

import org.jetbrains.annotations.NotNull;

public class IElementType {
  private final String debugName;

  public IElementType(@NotNull String debugName) { this.debugName = debugName; }

  public @NotNull String getDebugName() { return debugName; }

  @Override public String toString() { return debugName; }
}
