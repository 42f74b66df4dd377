// Stand-in for the IDE's ProcessCanceledException: the cancellation of a running process.
package com.intellij.openapi.progress;

import com.intellij.openapi.diagnostic.ControlFlowException;
import java.util.concurrent.CancellationException;

public class ProcessCanceledException extends CancellationException implements ControlFlowException {
  public ProcessCanceledException() { super(); }

  public ProcessCanceledException(Throwable cause) {
    super(cause == null ? null : cause.toString());
    initCause(cause);
  }

  public ProcessCanceledException(String message) { super(message); }
}
