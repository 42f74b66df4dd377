package com.android.studio.ml.bot.action

import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.project.Project

/**
 * Submits [displayText] as a query in a new conversation in the tool window, using the last
 * selected agent.
 */
internal suspend fun submitEditorChatQuery(project: Project, displayText: String) {
  val chatInteractionService = ChatInteractionService.getInstance(project)
  // Each call opens a new conversation instead of adding to the current one, and keeps the last
  // selected agent.
  val target = ConversationTarget.NewConversation(AgentTarget.LastSelected)

  chatInteractionService.submitQueryInToolWindow(
    displayText,
    emptyList(),
    conversationTarget = target
  )
}
