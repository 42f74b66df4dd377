// Stand-in for the IDE's ProgressManager: runs processes under a progress indicator bound to the thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();
  private static final ThreadLocal<Integer> NON_CANCELABLE = ThreadLocal.withInitial(() -> 0);

  public static @NotNull ProgressManager getInstance() { return INSTANCE; }

  /** Throws ProcessCanceledException when the current indicator was canceled or the thread interrupted. */
  public static void checkCanceled() {
    if (NON_CANCELABLE.get() > 0) return;
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
  }

  public static void progress(@NotNull String text) {
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null) indicator.setText(text);
    checkCanceled();
  }

  public @Nullable ProgressIndicator getProgressIndicator() { return CURRENT.get(); }

  public boolean hasProgressIndicator() { return CURRENT.get() != null; }

  public boolean isInNonCancelableSection() { return NON_CANCELABLE.get() > 0; }

  public void executeNonCancelableSection(@NotNull Runnable runnable) {
    NON_CANCELABLE.set(NON_CANCELABLE.get() + 1);
    try { runnable.run(); } finally { NON_CANCELABLE.set(NON_CANCELABLE.get() - 1); }
  }

  public <T> T runProcess(@NotNull Computable<T> process, @Nullable ProgressIndicator indicator) {
    ProgressIndicator old = CURRENT.get();
    CURRENT.set(indicator);
    try {
      if (indicator != null && !indicator.isRunning()) indicator.start();
      return process.compute();
    } finally {
      if (indicator != null && indicator.isRunning()) indicator.stop();
      CURRENT.set(old);
    }
  }
}
