package com.android.studio.ml.bot.reporting

import com.android.studio.ml.GeminiTelemetryEvent
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.AcpSessionState

/** Builds the agent part of usage events. */
object AgentTelemetryUtils {
  /** The built-in agent, or the ACP agent [agentDescriptor] with the model chosen in its session. */
  fun createAgentInfo(agentDescriptor: AgentDescriptor, acpSessionState: AcpSessionState?): GeminiTelemetryEvent.AgentInfo =
    if (agentDescriptor.isBuiltIn) {
      GeminiTelemetryEvent.AgentInfo(GeminiTelemetryEvent.AgentInfo.AgentType.BUILT_IN, agentDescriptor.id)
    } else {
      GeminiTelemetryEvent.AgentInfo(
        GeminiTelemetryEvent.AgentInfo.AgentType.ACP,
        agentDescriptor.id,
        filterModelId(acpSessionState?.modelOption?.currentValue, null),
      )
    }

  /** The ACP agent [agentId]. */
  fun createAgentInfo(agentId: AcpAgentId): GeminiTelemetryEvent.AgentInfo =
    GeminiTelemetryEvent.AgentInfo(GeminiTelemetryEvent.AgentInfo.AgentType.ACP, agentId.value)

  /** [modelId] when it is a usable model name, else [fallback]. */
  fun filterModelId(modelId: String?, fallback: String?): String? = modelId?.trim()?.takeIf { it.isNotEmpty() } ?: fallback
}
