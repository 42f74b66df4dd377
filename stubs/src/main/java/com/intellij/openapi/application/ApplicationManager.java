// Stand-in for the IDE's ApplicationManager: holds the one host Application.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;
import org.jetbrains.annotations.NotNull;

public class ApplicationManager {
  private static volatile Application application;

  public static @NotNull Application getApplication() {
    Application app = application;
    // This creates the application on first use, which the IDE's method never does.
    if (app == null) {
      synchronized (ApplicationManager.class) {
        if (application == null) {
          ApplicationImpl impl = new ApplicationImpl();
          application = impl;
          impl.start();
        }
        app = application;
      }
    }
    return app;
  }

  public static void setApplication(@NotNull Application app) { application = app; }
}
