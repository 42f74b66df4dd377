package com.google.studiobot.agentsdk.acp

import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Base class for runtime-process failures that carry an [AcpFailure] classification. */
sealed class AcpHostException(message: String?, cause: Throwable? = null) :
  IllegalStateException(message, cause) {
  /**
   * Each subclass fixes the classification that telemetry turns into an error code.
   */
  abstract val failure: AcpFailure
}
