/*
 * Reports a failed initialization of the ACP process, classified by what lies in its cause chain.
 */
package com.google.studiobot.agentsdk.acp

import com.google.studiobot.agentsdk.acp.dialect.AcpFailure
import kotlinx.coroutines.TimeoutCancellationException

/** Thrown when the ACP process starts but fails during initialization. */
internal class ProcessStartupException(message: String, cause: Throwable? = null) :
  AcpHostException(message, cause) {

  /**
   * The walk starts at cause, not at this exception, and a null cause yields StartupFailed. The
   * value is recomputed on each access.
   */
  override val failure: AcpFailure
    get() =
      if (generateSequence(cause) { it.cause }.any { it is TimeoutCancellationException }) {
        AcpFailure.HandshakeTimeout
      } else {
        AcpFailure.StartupFailed
      }
}
