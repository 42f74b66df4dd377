/*
 * Turns the selected preview into a chat query asking for screenshot tests. The query is submitted
 * as a new conversation with the last selected agent. This action writes the query text itself and
 * does not go through the skill invoker.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.BaseComposePreviewAction
import com.android.studio.ml.util.getCoroutineScope
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.readAction
import kotlinx.coroutines.launch

/** Asks the agent to write screenshot tests for the selected preview. */
class GenerateScreenshotTestsAction :
  BaseComposePreviewAction(StudioGeminiBundle.message("designer.action.generate.screenshot.tests"), null, null) {

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    val composeCtx = getComposePreviewActionContext(e).getOrThrow()
    // The PSI read and the query submission run in the project's coroutine scope, so the action
    // returns at once. readAction suspends until reading is allowed.
    getCoroutineScope(project).launch {
      val (name, fileName) =
        readAction {
          // Only the file's name goes into the query, not its path. A missing name or file becomes
          // an empty string.
          composeCtx.previewFunction.name.orEmpty() to composeCtx.previewFunction.containingFile?.name.orEmpty()
        }
      ChatInteractionService.getInstance(project)
        .submitQueryInEditor(
          query = "Generate Compose screenshot tests for the preview `$name` in $fileName.",
          conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected),
        )
    }
  }
}
