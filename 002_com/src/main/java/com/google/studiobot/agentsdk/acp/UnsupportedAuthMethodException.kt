package com.google.studiobot.agentsdk.acp

import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Thrown when the requested auth method is not supported. */
class UnsupportedAuthMethodException(message: String) : AcpHostException(message, null) {
  /**
   * Classified as UNSUPPORTED_AUTH_METHOD regardless of the message text.
   */
  override val failure: AcpFailure
    get() = AcpFailure.UnsupportedAuthMethod
}
