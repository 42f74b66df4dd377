package com.google.studiobot.controller.settings

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow

/** The assistant's user settings: the agent picked last and the saved session options of ACP agents. */
@Service(Service.Level.APP)
class StudioBotSettings {
  /** The id of the agent the user picked last. */
  val lastSelectedAgentId: MutableStateFlow<String> = MutableStateFlow(NON_ACP_AGENT_DESCRIPTOR.id)

  private val acpConfigOptions = ConcurrentHashMap<String, Map<String, String>>()

  /** The session options saved for agent [agentId], by option id. */
  fun getAcpConfigOptions(agentId: AcpAgentId): Map<String, String> = acpConfigOptions[agentId.value].orEmpty()

  companion object {
    fun getInstance(): StudioBotSettings = service()
  }
}
