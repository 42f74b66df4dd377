/*
 * Defines the events a conversation reports: a sealed set of 24 immutable data classes, plus an
 * extension that restamps an event with another conversation id. Every subclass carries the same
 * three base fields, so code can read the id and origin flags without knowing the exact kind.
 * Because the base class is sealed, adding a subclass makes the exhaustive `when` here, and the
 * one in the private `fromSlashCommand()` extension, stop compiling until each gets a new branch.
 */
package com.google.studiobot.agentsdk.conversations

/**
 * Returns a new event with only `conversationId` replaced; payload fields and both origin flags
 * carry over, and the receiver is left unchanged. The `when` is needed because `copy` is generated
 * per data class and cannot be called on the abstract base. For example, `StepAdded("a", stepId =
 * "s1", isFromSubAgent = true).withConversationId("b")` yields `StepAdded("b", "s1", false,
 * true)`.
 */
fun ConversationEvent.withConversationId(id: String): ConversationEvent =
  when (this) {
    is ConversationEvent.ModelInteractionFinished -> copy(conversationId = id)
    is ConversationEvent.ModelRequestFailed -> copy(conversationId = id)
    is ConversationEvent.ModelRequestStarted -> copy(conversationId = id)
    is ConversationEvent.ModelResponseReceived -> copy(conversationId = id)
    is ConversationEvent.SkillLoadingFinished -> copy(conversationId = id)
    is ConversationEvent.SkillLoadingStarted -> copy(conversationId = id)
    is ConversationEvent.SlashCommandFinished -> copy(conversationId = id)
    is ConversationEvent.SlashCommandInvoked -> copy(conversationId = id)
    is ConversationEvent.SlashCommandStarted -> copy(conversationId = id)
    is ConversationEvent.StepAdded -> copy(conversationId = id)
    is ConversationEvent.ToolCallFinished -> copy(conversationId = id)
    is ConversationEvent.ToolCallStarted -> copy(conversationId = id)
    is ConversationEvent.ToolCallStatusChanged -> copy(conversationId = id)
    is ConversationEvent.ToolLoadingFinished -> copy(conversationId = id)
    is ConversationEvent.ToolLoadingStarted -> copy(conversationId = id)
    is ConversationEvent.UserQueryFinished -> copy(conversationId = id)
    is ConversationEvent.UserQueryStarted -> copy(conversationId = id)
    is ConversationEvent.ConversationSaved -> copy(conversationId = id)
    is ConversationEvent.ToolCallRemapped -> copy(conversationId = id)
    is ConversationEvent.TrajectoryCleared -> copy(conversationId = id)
    is ConversationEvent.PermissionEvaluated -> copy(conversationId = id)
    is ConversationEvent.PlanModeProceedClicked -> copy(conversationId = id)
    is ConversationEvent.TrajectoryUpdaterFinished -> copy(conversationId = id)
    is ConversationEvent.TrajectoryModified -> copy(conversationId = id)
  }

/**
 * What happens in a conversation, as [ConversationListener]s see it. Every event names its
 * conversation, whether a slash command caused it and whether a sub-agent's conversation did.
 */
sealed class ConversationEvent {
  /**
   * Has no default in any subclass, so every event must be built with an id.
   */
  abstract val conversationId: String
  /**
   * Defaults to false in every subclass. Only the copy in the private `fromSlashCommand()`
   * extension turns it on, so events built directly need it passed explicitly.
   */
  abstract val fromSlashCommand: Boolean
  /**
   * Defaults to false in every subclass. No code shown changes it after construction, and both
   * copy helpers keep whatever value it already has.
   */
  abstract val isFromSubAgent: Boolean

  /**
   * Holds the raw query text. Since this is a data class, two starts with the same id, text and
   * flags are equal.
   */
  data class UserQueryStarted(override val conversationId: String, val query: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `stepId` defaults to an empty string, so a finish built without it carries no step to match
   * against.
   */
  data class UserQueryFinished(override val conversationId: String, val stepId: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class ModelRequestStarted(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `text` is nullable and defaults to null, unlike the empty-string defaults the other string
   * fields use.
   */
  data class ModelResponseReceived(override val conversationId: String, val text: String? = null, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `message` defaults to an empty string, so a failure may carry no description.
   */
  data class ModelRequestFailed(override val conversationId: String, val message: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class ModelInteractionFinished(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class SkillLoadingStarted(override val conversationId: String, val skillName: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class SkillLoadingFinished(override val conversationId: String, val skillName: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `Invoked`, `Started` and `Finished` all carry the same `command` field. They differ only by
   * class, so listeners must tell them apart by type.
   */
  data class SlashCommandInvoked(override val conversationId: String, val command: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class SlashCommandStarted(override val conversationId: String, val command: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class SlashCommandFinished(override val conversationId: String, val command: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class StepAdded(override val conversationId: String, val stepId: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * Carries both the tool name and the step id. A matching `ToolCallFinished` uses the same two
   * fields.
   */
  data class ToolCallStarted(override val conversationId: String, val toolName: String = "", val stepId: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class ToolCallStatusChanged(override val conversationId: String, val stepId: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `isSuccess` defaults to true, so a finish built without it reports success.
   */
  data class ToolCallFinished(override val conversationId: String, val toolName: String = "", val stepId: String = "", val isSuccess: Boolean = true, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * Carries only a step id and no target, so the remapping itself is not described by the event.
   */
  data class ToolCallRemapped(override val conversationId: String, val stepId: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class ToolLoadingStarted(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * `toolNames` defaults to an empty list, meaning that no tools are named.
   */
  data class ToolLoadingFinished(override val conversationId: String, val toolNames: List<String> = emptyList(), override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class ConversationSaved(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class TrajectoryCleared(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class TrajectoryModified(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class TrajectoryUpdaterFinished(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  /**
   * Both `request` and `decision` are plain strings defaulting to empty, so their content is not
   * checked here.
   */
  data class PermissionEvaluated(override val conversationId: String, val request: String = "", val decision: String = "", override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
  data class PlanModeProceedClicked(override val conversationId: String, override val fromSlashCommand: Boolean = false, override val isFromSubAgent: Boolean = false) : ConversationEvent()
}
