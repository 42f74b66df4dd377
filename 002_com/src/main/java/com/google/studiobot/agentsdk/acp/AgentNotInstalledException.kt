package com.google.studiobot.agentsdk.acp

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Thrown when a configured ACP agent is not installed. */
class AgentNotInstalledException internal constructor(val agentId: AcpAgentId) :
  AcpHostException("ACP agent '$agentId' is not installed", null) {
  /**
   * Reported by AcpAuthTelemetry as AGENT_NOT_INSTALLED.
   */
  override val failure: AcpFailure = AcpFailure.NotInstalled
}
