// Stand-in for the IDE's Configurable: a named settings page (descriptor entries `applicationConfigurable`/`projectConfigurable`).
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Configurable extends UnnamedConfigurable {
  @NotNull String getDisplayName();

  default @Nullable String getHelpTopic() { return null; }

  /** The page fills its area without a scroll pane. */
  interface NoScroll {}

  /** The page draws its own margins. */
  interface NoMargin {}

  interface Composite {
    Configurable @NotNull [] getConfigurables();
  }
}
