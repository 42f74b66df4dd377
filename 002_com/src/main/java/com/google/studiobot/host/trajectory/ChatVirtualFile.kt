package com.google.studiobot.host.trajectory

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile

/**
 * The chat editor tab of conversation [conversationId], named by the conversation's title. Files of the same project
 * and conversation are equal, so opening the conversation again selects its tab.
 */
class ChatVirtualFile(val project: Project, val conversationId: String) : LightVirtualFile() {
  init {
    isWritable = false
  }

  override fun getName(): String = ConversationManager.getInstance(project).getConversation(conversationId)?.metadata?.value?.title ?: conversationId

  override fun equals(other: Any?): Boolean = other is ChatVirtualFile && other.project == project && other.conversationId == conversationId

  override fun hashCode(): Int = 31 * project.hashCode() + conversationId.hashCode()
}
