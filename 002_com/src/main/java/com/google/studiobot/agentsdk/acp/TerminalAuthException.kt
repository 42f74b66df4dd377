package com.google.studiobot.agentsdk.acp

import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Thrown when an ACP terminal-auth handshake fails, with a user-facing message. */
class TerminalAuthException(message: String) : AcpHostException(message, null) {
  /**
   * The message is shown to the user; the classification ignores it.
   */
  override val failure: AcpFailure
    get() = AcpFailure.TerminalAuthFailed
}
