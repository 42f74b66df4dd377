package com.google.studiobot.controller

import com.google.studiobot.agentsdk.acp.AcpAgentInstallService

/** The install of the ACP agent [agentId] that runs or last ran, and how it stands. */
data class AgentInstallState(val agentId: String, val state: AcpAgentInstallService.InstallState)
