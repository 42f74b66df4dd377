package com.android.studio.ml

/** Usage events shared by the assistant's agents; [AgentInfo] names the agent an event is about. */
abstract class GeminiTelemetryEvent {
  /** The agent behind an event: the built-in one or an external (ACP) agent, and its model. */
  data class AgentInfo(
    val agentType: AgentType,
    val agentId: String? = null,
    val modelId: String? = null,
  ) {
    enum class AgentType { UNKNOWN, BUILT_IN, ACP }
  }
}
