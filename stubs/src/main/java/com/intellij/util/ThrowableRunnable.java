// Stand-in for the IDE's ThrowableRunnable: a runnable that may throw.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<E extends Throwable> {
  void run() throws E;
}
