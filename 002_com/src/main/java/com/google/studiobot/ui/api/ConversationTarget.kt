package com.google.studiobot.ui.api

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.models.ModelId

/**
 * Specifies the intended target conversation (or a future target conversation).
 */
sealed interface ConversationTarget {

  /**
   * Represents a new conversation backed by the agent chosen through [agentTarget].
   */
  data class NewConversation(
    val agentTarget: AgentTarget,
    val agentConfiguration: AgentConfiguration? = null,
    /** Optional title of the conversation. */
    val title: String? = null,
  ) : ConversationTarget {

    /**
     * The replacement passes AgentTarget.BuiltIn(modelId) explicitly, so migrated calls keep the
     * same agent and configuration.
     */
    @Deprecated(
      message =
      "Choose the agent explicitly. Use AgentTarget.LastSelected " +
        "unless the conversation depends on the built-in agent.",
      replaceWith = ReplaceWith(
        expression = "NewConversation(AgentTarget.BuiltIn(modelId), agentConfiguration)",
        imports = ["com.google.studiobot.ui.api.AgentTarget"],
      ),
    )
    /**
     * The primary constructor requires agentTarget, so a bare NewConversation() resolves here and
     * targets AgentTarget.BuiltIn with a null modelId. Only primary properties count in equals,
     * hashCode and copy; modelId survives only inside agentTarget.
     */
    constructor(
      agentConfiguration: AgentConfiguration? = null,
      modelId: ModelId? = null,
    ) : this(AgentTarget.BuiltIn(modelId), agentConfiguration)
  }

  /**
   * Represents an existing conversation.
   *
   * @property conversationId The identifier of the conversation to target.
   */
  data class Existing(val conversationId: String) : ConversationTarget

  /**
   * Targets [conversationId] when provided; otherwise uses [fallback].
   */
  data class ExistingOrNew(
    val conversationId: String?,
    val fallback: NewConversation = NewConversation(
      agentTarget = AgentTarget.LastSelected,
      agentConfiguration = null,
    ),
  ) : ConversationTarget
}
