// Stand-in for the IDE's WriteIntentReadAction: runs the action in place (the host's reads take no lock).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;

public final class WriteIntentReadAction {
  private WriteIntentReadAction() {}

  public static void run(@NotNull Runnable action) { action.run(); }

  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E { action.run(); }

  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E { return action.compute(); }
}
