// Stand-in for the IDE's Application: the host's threads (EDT on Swing, a pooled executor) and read/write actions.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.Disposable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import org.jetbrains.annotations.NotNull;

public interface Application extends ComponentManager {
  void invokeLater(@NotNull Runnable runnable);

  void invokeLater(@NotNull Runnable runnable, @NotNull Condition<?> expired);

  void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state);

  void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state, @NotNull Condition<?> expired);

  void invokeAndWait(@NotNull Runnable runnable);

  void invokeAndWait(@NotNull Runnable runnable, @NotNull ModalityState state);

  @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action);

  <T> @NotNull Future<T> executeOnPooledThread(@NotNull Callable<T> action);

  void runReadAction(@NotNull Runnable action);

  <T> T runReadAction(@NotNull Computable<T> computation);

  <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computation) throws E;

  void runWriteAction(@NotNull Runnable action);

  <T> T runWriteAction(@NotNull Computable<T> computation);

  <T, E extends Throwable> T runWriteAction(@NotNull ThrowableComputable<T, E> computation) throws E;

  boolean isDispatchThread();

  boolean isReadAccessAllowed();

  boolean isWriteAccessAllowed();

  boolean isWriteActionInProgress();

  boolean isWriteActionPending();

  boolean isWriteIntentLockAcquired();

  void assertIsDispatchThread();

  void assertReadAccessAllowed();

  void assertWriteAccessAllowed();

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  boolean isInternal();

  @NotNull ModalityState getDefaultModalityState();

  @NotNull ModalityState getCurrentModalityState();

  void addApplicationListener(@NotNull ApplicationListener listener, @NotNull Disposable parent);

  void saveAll();

  void exit();
}
