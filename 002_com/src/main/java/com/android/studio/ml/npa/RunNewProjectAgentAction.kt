/*
 * IDE action that asks for an app description and sends it to the New Project Agent in a new
 * conversation.
 */
package com.android.studio.ml.npa

import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages
import kotlinx.coroutines.runBlockingK

/** Runs a new project build agent. */
class RunNewProjectAgentAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val userRequest =
      Messages.showInputDialog(
        project,
        "What app would you like to create?",
        "New Project with Gemini",
        Messages.getQuestionIcon(),
      )
    // A cancelled dialog yields null, and blank input is dropped too, so no agent starts.
    if (userRequest.isNullOrBlank()) {
      return
    }
    // Skills are enabled before the conversation target is built and the request is sent.
    NewProjectAgentSkillProvider.enableFor(project)
    val target = ConversationTarget.NewConversation(NewProjectAgentV2.createAgentConfig())
    runBlockingK { sendNewProjectRequest(project, userRequest, target) }
  }
}
