package com.google.studiobot.controller

import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.controller.settings.StudioBotSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The agent the user picked last, as [StudioBotSettings] records it. */
@Service(Service.Level.APP)
class LastSelectedAgent {
  sealed interface State

  /** The picked agent is known. */
  data class Resolved(val descriptor: AgentDescriptor) : State

  /** The picked agent, read from the settings when collected. */
  val state: Flow<State> = flow {
    val id = StudioBotSettings.getInstance().lastSelectedAgentId.value
    emit(Resolved(if (id == NON_ACP_AGENT_DESCRIPTOR.id) NON_ACP_AGENT_DESCRIPTOR else AgentDescriptor(id, id)))
  }

  companion object {
    fun getInstance(): LastSelectedAgent = service()
  }
}
