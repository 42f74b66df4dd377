package com.google.studiobot.agentsdk.acp

import com.google.aiplugin.acp.config.AcpServers
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.AgentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Offers the ACP agents of the agents config file ([LocalAcpServerRegistry]) as installed agents and follows the
 * file's writes; registered at `com.google.studiobot.agentsdk.agentProvider`. A file that does not parse offers none.
 */
class AcpAgentProvider : AgentProvider {
  private val registry = LocalAcpServerRegistry.getInstance()

  override val state: StateFlow<AgentProvider.State> =
    registry.configUpdates
      .map(::loaded)
      .stateIn(
        CoroutineScope(SupervisorJob() + Dispatchers.Default),
        SharingStarted.Eagerly,
        loaded(runCatching { registry.readConfigSync() }.getOrDefault(AcpServers())),
      )

  private fun loaded(config: AcpServers) =
    AgentProvider.State.Loaded(config.agentServers.keys.map { AgentDescriptor(id = it.value, displayName = it.value) })
}
