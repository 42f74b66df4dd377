package com.google.aiplugin.acp.config

/** Reconnects the agent [agentId]. */
internal suspend fun AcpAgentsModel.reconnectAgent(agentId: AcpAgentId) {
  // Delegates to the agent handle the process manager holds for this id.
  processManager.getAgent(agentId).reconnect()
}
