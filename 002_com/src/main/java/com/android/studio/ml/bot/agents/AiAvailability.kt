package com.android.studio.ml.bot.agents

import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.controller.AgentAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Whether an AI agent can answer now: the agent picked last, or the built-in one. */
sealed interface AiAvailability {
  /** Not resolved yet. */
  data object Pending : AiAvailability

  data object Available : AiAvailability

  sealed interface Unavailable : AiAvailability {
    /** No usable agent: the built-in agent has no model and no ACP agent is picked. */
    data object NoAgentInstalled : Unavailable

    /** The picked ACP agent waits for the user to sign in. */
    data object NeedsSignIn : Unavailable
  }
}

/**
 * The availability of [lastSelectedAgent]: the built-in agent is available while it has a model, an ACP agent unless
 * it waits for sign-in (a stopped agent starts when asked); pending while the agent providers still look for agents.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun lastAgentAvailabilityState(
  scope: CoroutineScope,
  lastSelectedAgent: StateFlow<AgentDescriptor>,
  agentAvailability: StateFlow<AgentAvailability>,
  hasBuiltInModel: StateFlow<Boolean>,
  agentState: (AgentDescriptor) -> StateFlow<AcpAgentState>,
): StateFlow<AiAvailability> {
  fun builtIn(hasModel: Boolean) = if (hasModel) AiAvailability.Available else AiAvailability.Unavailable.NoAgentInstalled
  fun acp(state: AcpAgentState) =
    if (state is AcpAgentState.NeedsAuth) AiAvailability.Unavailable.NeedsSignIn else AiAvailability.Available
  fun availabilityOf(agent: AgentDescriptor) =
    if (agent.isBuiltIn) hasBuiltInModel.map(::builtIn) else agentState(agent).map(::acp)
  val initial = lastSelectedAgent.value.let {
    if (agentAvailability.value.isLoading) AiAvailability.Pending
    else if (it.isBuiltIn) builtIn(hasBuiltInModel.value) else acp(agentState(it).value)
  }
  return combine(lastSelectedAgent.flatMapLatest(::availabilityOf), agentAvailability) { availability, agents ->
      if (agents.isLoading) AiAvailability.Pending else availability
    }
    .stateIn(scope, SharingStarted.Eagerly, initial)
}
