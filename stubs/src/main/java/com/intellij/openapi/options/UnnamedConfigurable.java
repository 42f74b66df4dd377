// Stand-in for the IDE's UnnamedConfigurable: a settings form (create, modified, apply, reset, dispose).
package com.intellij.openapi.options;

import javax.swing.JComponent;
import org.jetbrains.annotations.Nullable;

public interface UnnamedConfigurable {
  @Nullable JComponent createComponent();

  default @Nullable JComponent getPreferredFocusedComponent() { return null; }

  boolean isModified();

  void apply() throws ConfigurationException;

  default void reset() {}

  default void disposeUIResources() {}

  default void cancel() {}
}
