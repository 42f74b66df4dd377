package com.google.studiobot.agentsdk.agents

import com.intellij.openapi.extensions.ExtensionPointName
import kotlinx.coroutines.flow.StateFlow

/** Offers agents the user can pick; registered at `com.google.studiobot.agentsdk.agentProvider`. */
interface AgentProvider {
  val state: StateFlow<State>

  sealed interface State {
    /** The agents are still being found. */
    data object Loading : State

    data class Loaded(val agents: List<AgentDescriptor>) : State
  }

  companion object {
    val EP_NAME: ExtensionPointName<AgentProvider> = ExtensionPointName("com.google.studiobot.agentsdk.agentProvider")
  }
}
