package com.google.tools.aiplugin.editor.changereview.harness

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.FixState
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hands selected review suggestions to the agent: their fix prompts (as the user edited them) go to
 * the conversation the review was started from, or to a new one, in the chat tool window.
 */
@Service(Service.Level.PROJECT)
class FixSuggestionService(private val project: Project, private val scope: CoroutineScope) {
  /** Marks [suggestions] as sent and submits their fixes; they turn FAILED if the query fails. */
  fun fix(
    state: ChangeReviewState,
    metadata: SessionMetadata,
    suggestions: List<ChangeReviewData.SuggestionElement>,
  ): Job {
    val ids = suggestions.map { it.id }
    state.updateFixState(ids, FixState.SENT_TO_AGENT)
    val editedPrompts = state.editedFixPrompts.value
    val query =
      suggestions.joinToString("\n\n") { suggestion ->
        "## ${suggestion.summary}\n\n${editedPrompts[suggestion.id] ?: suggestion.fixPrompt}"
      }
    return scope.launch {
      try {
        ChatInteractionService.getInstance(project)
          .submitQueryInToolWindow(query, conversationTarget = ConversationTarget.ExistingOrNew(metadata.sourceConversationId))
      } catch (e: CancellationException) {
        state.updateFixState(ids, FixState.CANCELLED)
        throw e
      } catch (e: Exception) {
        Logger.getInstance(FixSuggestionService::class.java).warn("Failed to send review fixes to the agent", e)
        state.updateFixState(ids, FixState.FAILED)
      }
    }
  }

  companion object {
    fun getInstance(project: Project): FixSuggestionService = project.service()
  }
}
