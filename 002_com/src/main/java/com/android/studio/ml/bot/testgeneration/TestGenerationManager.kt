/*
 * Project-level service that turns a file into a chat query asking the assistant to generate or
 * update its unit tests. It checks the feature flag, then logs a request metric tagged with the
 * entry point and current conversation mode. Next it builds the prompt from the file name and
 * stops if the project does not allow context sharing. The query is sent asynchronously to a new
 * conversation with the last selected agent, and a refused submission is only logged.
 */
package com.android.studio.ml.bot.testgeneration

import com.android.studio.ml.MetricsReporter
import com.android.studio.ml.StudioUnitTestGenerationEvent
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.bot.agents.AgentSettingsService
import com.android.studio.ml.bot.agents.ConversationMode
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Service(Service.Level.PROJECT)
class TestGenerationManager(private val project: Project) {
  /**
   * `isUpdate` only switches the prompt wording; only the file name goes into the prompt.
   */
  fun generateUnitTests(
    psiFile: PsiFile,
    entryPoint: StudioUnitTestGenerationEvent.EntryPoint,
    isUpdate: Boolean = false,
  ) {
    if (!StudioBotFlags.getInstance().isTestGenerationEnabled) {
      return
    }

    // The `when` is exhaustive over conversation modes, so a new mode needs a mapping here before
    // this compiles.
    val userMode =
      when (service<AgentSettingsService>().conversationMode.value) {
        ConversationMode.ASK -> StudioUnitTestGenerationEvent.UserMode.CHAT
        ConversationMode.FAST -> StudioUnitTestGenerationEvent.UserMode.FAST
        ConversationMode.PLANNING -> StudioUnitTestGenerationEvent.UserMode.PLANNING
      }

    // The metric is logged before the context-sharing check, so requests refused there are still
    // counted.
    MetricsReporter.getInstance()
      .logUnitTestGenerationEvent(
        StudioUnitTestGenerationEvent.UnitTestGenerationRequest(
          entryPoint = entryPoint,
          userMode = userMode,
        )
      )

    val studioBot: StudioBot = StudioBot.getInstance()

    val fileName = psiFile.name

    val prompt =
      if (isUpdate) {
        "Update Unit Tests for $fileName by adding missing unit tests or missing edge cases"
      } else {
        "Generate Unit Tests for $fileName"
      }

    if (!studioBot.isContextAllowed(project)) {
      logger<TestGenerationManager>()
        .warn("Unit test generation skipped: context sharing is not allowed for this project")
      return
    }

    // `launch` returns at once, so callers such as the action continue before the query is
    // submitted; the result is seen only inside this coroutine.
    getCoroutineScope(project).launch {
      val result =
        ChatInteractionService.getInstance(project).submitQueryInToolWindow(
          query = prompt,
          conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected),
        )

      if (result is ChatInToolWindowResult.RequestNotSubmitted) {
        logger<CoroutineScope>().info("Unit test generation query was not submitted: ${result.reason}")
      }
    }
  }

  companion object {
    public fun getInstance(project: Project): TestGenerationManager = project.service()
  }
}
