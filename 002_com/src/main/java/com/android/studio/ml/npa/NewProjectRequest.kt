package com.android.studio.ml.npa

import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.project.Project

/** Sends the user's new-project [request] to the chat tool window, in the conversation [target] names. */
suspend fun sendNewProjectRequest(
  project: Project,
  request: String,
  target: ConversationTarget,
): ChatInToolWindowResult =
  ChatInteractionService.getInstance(project).submitQueryInToolWindow(request, conversationTarget = target)
