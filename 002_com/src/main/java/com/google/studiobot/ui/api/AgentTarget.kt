package com.google.studiobot.ui.api

import com.google.studiobot.agentsdk.models.ModelId

/** Which agent backs a new conversation. */
sealed interface AgentTarget {
  /** The built-in agent, on [modelId] or the default model. */
  data class BuiltIn(val modelId: ModelId? = null) : AgentTarget

  /** The installed agent with [agentId]. */
  data class Agent(val agentId: String) : AgentTarget

  /** The agent the user picked last (the built-in one at first). */
  data object LastSelected : AgentTarget
}
