package com.android.studio.ml.ablue

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.journeys.JOURNEY_EXECUTION_TOPIC
import com.android.studio.ml.journeys.JourneyExecutionListener
import com.android.studio.ml.journeys.run.JourneyAgentExecutor
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.conversations.ConversationEvent
import com.google.studiobot.agentsdk.conversations.ConversationListener
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.FailureReason
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Implementation of [JourneyAgentExecutor] that submits journey execution through Studio Bot's
 * agent SDK.
 *
 * Journey files are passed to Studio Bot as file references of a new conversation, and
 * start/finish events are published on the project's message bus.
 *
 * @param mainDispatcher Dispatcher used for the submission call (default: Main).
 * @param chatInteractionServiceProvider Factory for the [ChatInteractionService].
 * @param conversationManagerProvider Factory for the [ConversationManager], used to observe when
 * a submitted conversation finishes.
 */
class JourneyAgentExecutorImpl(
  private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
  private val chatInteractionServiceProvider: (Project) -> ChatInteractionService = {
    ChatInteractionService.getInstance(it)
  },
  private val conversationManagerProvider: (Project) -> ConversationManager = {
    ConversationManager.getInstance(it)
  },
) : JourneyAgentExecutor {

  override fun executeActions(
    project: Project,
    scope: CoroutineScope,
    actions: List<String>,
  ) {
    // Unlike executeFiles, actions publish no events and are not awaited.
    if (actions.isEmpty()) return
    scope.launch { submitQuery(project, buildActionsQuery(actions)) }
  }

  override fun executeFile(
    project: Project,
    scope: CoroutineScope,
    journeyFile: VirtualFile,
  ) {
    executeFiles(project, scope, listOf(journeyFile))
  }

  override fun executeFiles(
    project: Project,
    scope: CoroutineScope,
    journeyFiles: List<VirtualFile>,
  ) {
    // An empty list launches nothing and publishes no started or finished events.
    if (journeyFiles.isEmpty()) return
    scope.launch {
      // Finished events are published even if the submission fails.
      publishJourneys(project, journeyFiles) { journeyStarted(it) }
      try {
        val query = buildFilesQuery(journeyFiles.size)
        val fileReferences = journeyFiles.map { it.toNioPath() }
        submitAndAwaitUserQueryFinished(project) {
          submitQuery(project = project, query = query, fileReferences = fileReferences)
        }
      } finally {
        publishJourneys(project, journeyFiles) { journeyFinished(it, null) }
      }
    }
  }

  /**
   * Submits [query], optionally attaching [fileReferences], as a new conversation managed by
   * Studio Bot and returns the submitted conversation ID when available.
   */
  private suspend fun submitQuery(
    project: Project,
    query: String,
    fileReferences: List<Path> = emptyList(),
  ): String? {
    val service = chatInteractionServiceProvider(project)
    return when (
      val result =
        withContext(mainDispatcher) {
          service.submitQueryInToolWindow(
            query = query,
            fileReferences = fileReferences,
            conversationTarget =
              ConversationTarget.NewConversation(
                AgentTarget.LastSelected,
                AgentConfigurations.genericAgent(),
              ),
          )
        }
    ) {
      is ChatInToolWindowResult.Success -> result.conversationId
      is ChatInToolWindowResult.RequestNotSubmitted ->
        when (result.reason) {
          // Only a missing model produces a user-visible notification. The result is still null,
          // so callers stop waiting.
          FailureReason.NO_MODELS_AVAILABLE -> {
            showErrorNotification(
              project = project,
              title =
                StudioGeminiBundle.message(
                  "journeys.agent.no.model.error.title",
                ),
              description =
                StudioGeminiBundle.message(
                  "journeys.agent.no.model.error.description",
                ),
            )
            null
          }
        }
      // A null result yields no ID and no notification.
      null -> null
    }
  }

  /** Publishes one event per file on the project's [JourneyExecutionListener] topic. */
  private fun publishJourneys(
    project: Project,
    journeyFiles: List<VirtualFile>,
    event: JourneyExecutionListener.(VirtualFile) -> Unit,
  ) {
    // On a disposed project no events are published, so a started event can go unmatched if
    // disposal happens mid-run.
    if (project.isDisposed) return
    val publisher = project.messageBus.syncPublisher<JourneyExecutionListener>(JOURNEY_EXECUTION_TOPIC)
    for (vf in journeyFiles) {
      event(publisher, vf)
    }
  }

  /**
   * Runs [submit] and suspends until the user-facing query of the returned conversation has
   * finished. Returns immediately if no conversation ID was returned.
   */
  private suspend fun submitAndAwaitUserQueryFinished(
    project: Project,
    submit: suspend () -> String?,
  ) {
    // A disposed project skips the submission entirely, though started events may already have
    // gone out.
    if (project.isDisposed) return

    val conversationManager = conversationManagerProvider(project)
    // Collects every top-level finished ID seen while the listener is registered. Because first()
    // reads the current set, an event delivered before collection starts still matches.
    val finishedConversationIds = MutableStateFlow<Set<String>>(emptySet())
    val listener = object : ConversationListener {
      override fun onUserQueryFinished(event: ConversationEvent.UserQueryFinished) {
        // Sub-agent completions are ignored, so only the user-facing query of a conversation ends
        // the wait.
        if (!event.isFromSubAgent) {
          finishedConversationIds.update { it + event.conversationId }
        }
      }
    }

    // The listener is registered before submit() runs, so a conversation that finishes before the
    // ID is returned is still recorded. Removal in finally also covers cancellation and
    // exceptions.
    conversationManager.addGlobalConversationListener(listener)
    try {
      // A null ID means nothing to wait for, so this returns at once. Otherwise it suspends until
      // that exact ID appears in the set.
      submit()?.let { conversationId ->
        finishedConversationIds.first { conversationId in it }
      }
    } finally {
      conversationManager.removeGlobalConversationListener(listener)
    }
  }

  private fun showErrorNotification(
    project: Project,
    title: String,
    description: String,
  ) {
    // If the "Gemini" group is not registered, the safe calls mean nothing is shown.
    NotificationGroupManager.getInstance().getNotificationGroup("Gemini")
        ?.createNotification(
          title,
          description,
          NotificationType.ERROR,
        )?.notify(project)
  }
}
