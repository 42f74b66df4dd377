// Stand-in for the IDE's Constraints: an anchor and the action id it is relative to.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Constraints {
  public static final Constraints FIRST = new Constraints(Anchor.FIRST, null);
  public static final Constraints LAST = new Constraints(Anchor.LAST, null);

  public final Anchor anchor;
  public final String relativeToActionId;

  public Constraints(@NotNull Anchor anchor, @Nullable String relativeToActionId) {
    this.anchor = anchor;
    this.relativeToActionId = relativeToActionId;
  }
}
