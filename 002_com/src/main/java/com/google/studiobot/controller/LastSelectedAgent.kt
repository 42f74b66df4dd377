package com.google.studiobot.controller

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.controller.settings.StudioBotSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The agent the user picked last, as [StudioBotSettings] records it, or the built-in one when that agent cannot be used. */
@Service(Service.Level.APP)
class LastSelectedAgent {
  sealed interface State

  /** The picked agent is known. */
  data class Resolved(val descriptor: AgentDescriptor) : State

  /** The picked agent, read from the settings when collected. */
  val state: Flow<State> = flow {
    val id = StudioBotSettings.getInstance().lastSelectedAgentId.value
    val availability = AgentProvider.EP_NAME.extensionList.map { it.state.value }.toAgentAvailability()
    emit(Resolved(resolveLastSelectedAgent(id, availability, StudioBotFlags.getInstance().isAcpClientEnabled)))
  }

  companion object {
    fun getInstance(): LastSelectedAgent = service()
  }
}
