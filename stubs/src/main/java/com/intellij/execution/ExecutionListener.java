// Stand-in for the IDE's ExecutionListener: hears runs start and end (topic ExecutionManager.EXECUTION_TOPIC).
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import java.util.EventListener;
import org.jetbrains.annotations.NotNull;

/**
 * Only three of the IDE listener's callbacks: processStarting, processNotStarted and
 * processTerminating are absent.
 */
public interface ExecutionListener extends EventListener {
  default void processStartScheduled(@NotNull String executorId, @NotNull ExecutionEnvironment env) {}

  default void processStarted(@NotNull String executorId, @NotNull ExecutionEnvironment env, @NotNull ProcessHandler handler) {}

  default void processTerminated(@NotNull String executorId, @NotNull ExecutionEnvironment env, @NotNull ProcessHandler handler, int exitCode) {}
}
