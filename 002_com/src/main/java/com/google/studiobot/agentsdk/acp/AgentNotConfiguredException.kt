package com.google.studiobot.agentsdk.acp

import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Thrown when an ACP agent is not configured; classified as not installed. */
class AgentNotConfiguredException(message: String) : AcpHostException(message, null) {
  /**
   * Uses the same NotInstalled classification as AgentNotInstalledException, so telemetry cannot
   * tell the two apart.
   */
  override val failure: AcpFailure = AcpFailure.NotInstalled
}
