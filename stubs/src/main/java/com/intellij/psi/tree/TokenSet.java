// Stand-in for the IDE's TokenSet: a set of token types.
package com.intellij.psi.tree;

import java.util.Arrays;
import org.jetbrains.annotations.NotNull;

public final class TokenSet {
  private final IElementType[] types;

  private TokenSet(IElementType[] types) { this.types = types; }

  public static @NotNull TokenSet create(IElementType @NotNull ... types) { return new TokenSet(types.clone()); }

  public IElementType @NotNull [] getTypes() { return types.clone(); }

  /**
   * This is a linear scan using equals over the stored types, while the IDE's TokenSet checks one
   * bit per element-type index.
   */
  public boolean contains(IElementType type) { return Arrays.asList(types).contains(type); }
}
