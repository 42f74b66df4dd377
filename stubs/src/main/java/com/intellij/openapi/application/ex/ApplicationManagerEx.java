// Stand-in for the IDE's ApplicationManagerEx.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

public final class ApplicationManagerEx extends ApplicationManager {
  public static @NotNull ApplicationEx getApplicationEx() { return (ApplicationEx) getApplication(); }
}
