package com.google.studiobot.controller

import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/** The agents the providers offer; [isLoading] while some provider is still finding its agents. */
data class AgentAvailability(val agents: List<AgentDescriptor>, val isLoading: Boolean)

fun List<AgentProvider.State>.toAgentAvailability(): AgentAvailability =
  AgentAvailability(
    agents = filterIsInstance<AgentProvider.State.Loaded>().flatMap { it.agents },
    isLoading = any { it is AgentProvider.State.Loading },
  )

/** The providers' agents as they change. */
fun List<AgentProvider>.agentAvailabilityFlow(): Flow<AgentAvailability> =
  if (isEmpty()) flowOf(emptyList<AgentProvider.State>().toAgentAvailability())
  else combine(map { it.state }) { it.toList().toAgentAvailability() }

/**
 * The agent saved as picked last ([savedAgentId]) when it can be used: an ACP agent while ACP agents are on and one
 * of [availability]'s agents; otherwise the built-in agent.
 */
fun resolveLastSelectedAgent(savedAgentId: String, availability: AgentAvailability, isAcpEnabled: Boolean): AgentDescriptor =
  availability.agents.takeIf { isAcpEnabled }?.firstOrNull { it.id == savedAgentId && it.isInstalled }
    ?: NON_ACP_AGENT_DESCRIPTOR

fun lastSelectedAgentFlow(
  agentAvailability: StateFlow<AgentAvailability>,
  savedAgentId: StateFlow<String>,
  isAcpEnabled: () -> Boolean,
): Flow<AgentDescriptor> =
  combine(savedAgentId, agentAvailability) { id, availability -> resolveLastSelectedAgent(id, availability, isAcpEnabled()) }
