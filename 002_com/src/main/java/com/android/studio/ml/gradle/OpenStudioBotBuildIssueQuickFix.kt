/*
 * Turns a GradleErrorContext into a chat query and submits it to Studio Bot in a new conversation.
 * The instance method delegates to the companion runQuickFix, which sync-message links also call
 * directly. The query is built synchronously, then a coroutine checks whether context sharing is
 * allowed and submits only if it is.
 */
package com.android.studio.ml.gradle

import com.android.studio.ml.SmlBundle
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.gradle.project.build.events.GradleErrorContext
import com.android.tools.idea.gradle.project.sync.idea.issues.DescribedBuildIssueQuickFix
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

class OpenStudioBotBuildIssueQuickFix(@VisibleForTesting val gradleErrorContext: GradleErrorContext) :
  DescribedBuildIssueQuickFix {
  override val id = studioBotAskLinkId
  override val description = studioBotAskTextProvider()

  override fun runQuickFix(project: Project, dataContext: DataContext): CompletableFuture<*> {
    runQuickFix(gradleErrorContext, project)
    // The future is already complete when it returns, because submission is launched
    // asynchronously. Completion does not mean the query was sent.
    return CompletableFuture.completedFuture(null)
  }

  companion object {
    const val studioBotAskLinkId = "open.plugin.studio.bot"

    /**
     * This is a function rather than a string, so the localized text is fetched each time it is
     * called.
     */
    val studioBotAskTextProvider: () -> String = {
      SmlBundle.message("sml.studiobot.ask.build.output.text")
    }

    fun runQuickFix(context: GradleErrorContext, project: Project) {
      // The query is built on the caller's thread before the launch, so the coroutine captures the
      // finished string.
      val query = GradleErrorContextConverter.toQuery(context)

      getCoroutineScope(project).launch {
        val contextAllowed = StudioBot.getInstance().isContextAllowed(project)

        // When context is not allowed, nothing is submitted and the user is not notified.
        if (contextAllowed) {
          ChatInteractionService.getInstance(project).submitQueryInToolWindow(
            query = query,
            conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected),
            blobs = listOf()
          )
        }
      }
    }
  }
}
