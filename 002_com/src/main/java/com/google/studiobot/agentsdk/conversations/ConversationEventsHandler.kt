/*
 * Marks any conversation event as caused by a slash command. It returns a copy with
 * `fromSlashCommand` set to true and every other field kept. The helper is private to this file.
 */
package com.google.studiobot.agentsdk.conversations

/**
 * Uses the same exhaustive per-subclass `copy` as `withConversationId`, since the abstract base
 * has no `copy`. Applying it twice gives an event equal to applying it once. For example,
 * `ToolCallFinished("c", "grep", isSuccess = false)` becomes the same event with `fromSlashCommand
 * = true`. This function is called with parentheses, which keeps it apart from the property of the
 * same name.
 */
private fun ConversationEvent.fromSlashCommand(): ConversationEvent =
  when (this) {
    is ConversationEvent.ModelInteractionFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.ModelRequestFailed -> copy(fromSlashCommand = true)
    is ConversationEvent.ModelRequestStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.ModelResponseReceived -> copy(fromSlashCommand = true)
    is ConversationEvent.SkillLoadingFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.SkillLoadingStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.SlashCommandFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.SlashCommandInvoked -> copy(fromSlashCommand = true)
    is ConversationEvent.SlashCommandStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.StepAdded -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolCallFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolCallStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolCallStatusChanged -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolLoadingFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolLoadingStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.UserQueryFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.UserQueryStarted -> copy(fromSlashCommand = true)
    is ConversationEvent.ConversationSaved -> copy(fromSlashCommand = true)
    is ConversationEvent.ToolCallRemapped -> copy(fromSlashCommand = true)
    is ConversationEvent.TrajectoryCleared -> copy(fromSlashCommand = true)
    is ConversationEvent.PermissionEvaluated -> copy(fromSlashCommand = true)
    is ConversationEvent.PlanModeProceedClicked -> copy(fromSlashCommand = true)
    is ConversationEvent.TrajectoryUpdaterFinished -> copy(fromSlashCommand = true)
    is ConversationEvent.TrajectoryModified -> copy(fromSlashCommand = true)
  }
