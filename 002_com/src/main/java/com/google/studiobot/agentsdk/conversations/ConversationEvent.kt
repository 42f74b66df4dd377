package com.google.studiobot.agentsdk.conversations

/**
 * The when has no else branch, so every ConversationEvent subtype must be listed. Adding an event
 * type breaks compilation here until it gets a branch. Each branch calls that subtype's own copy
 * and returns a new event, leaving the receiver untouched.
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
