/*
 * Launches change-review sessions. It picks the agent and, for built-in agents, a model, then
 * creates a configured conversation and gives ChangeReviewCoordinator a workflow to run inside it.
 * That workflow creates a persisted review store file, starts analytics, submits a title query,
 * opens the file in the editor, waits for the title, and then runs ChangeReviewAgent. Built-in
 * agents get the chosen model, while other agents get their saved ACP options from settings. The
 * Job-returning entry point waits for the coordinator's job and links cancellation in both
 * directions.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.AcpSessionState
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.controller.LastSelectedAgent
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.datamodel.agents.RunConfig
import com.google.studiobot.datamodel.tools.ToolSetId
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgent
import com.google.tools.aiplugin.editor.changereview.analytics.ChangeReviewSessionTracker
import com.google.tools.aiplugin.editor.changereview.editor.applyReviewTitles
import com.google.tools.aiplugin.editor.changereview.settings.ChangeReviewModelSelector
import com.google.tools.aiplugin.editor.changereview.settings.ChangeReviewSettings
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.execution.ParametersListUtil
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementation of [ChangeReviewLauncher].
 */
class ChangeReviewLauncherImpl(
  private val project: Project,
  private val coroutineScope: CoroutineScope,
  private val lastSelectedAgentDescriptor: suspend () -> AgentDescriptor = {
    LastSelectedAgent.getInstance().state
      .filterIsInstance<LastSelectedAgent.Resolved>()
      .first()
      .descriptor
  },
  private val settings: () -> StudioBotSettings = { StudioBotSettings.getInstance() },
) : ChangeReviewLauncher {

  // Two-argument constructor that passes the same defaults as the primary constructor explicitly.
  constructor(project: Project, coroutineScope: CoroutineScope) : this(
    project,
    coroutineScope,
    {
      // Suspends until the last-selected-agent state first emits a Resolved value, then takes that
      // value's descriptor.
      LastSelectedAgent.getInstance().state
        .filterIsInstance<LastSelectedAgent.Resolved>()
        .first()
        .descriptor
    },
    { StudioBotSettings.getInstance() },
  )

  // Resolves the agent first, and for a built-in agent, a model id. If any step in that chain
  // yields null, the coroutine ends normally without calling getLaunchParameters or creating a
  // conversation.
  override fun launchReviewChangesConversation(getLaunchParameters: suspend () -> LaunchParameters): Job {
    return coroutineScope.launch {
      val agentDescriptor = lastSelectedAgentDescriptor()
      val modelId = if (agentDescriptor.isBuiltIn) {
        val selector = ChangeReviewModelSelector.getInstance(project)
        val modelApi = selector.getModelWithNotification() ?: return@launch
        val config = modelApi.config ?: return@launch
        ModelId.getId(config) ?: return@launch
      } else {
        // A non-built-in agent gets no model id; createConversation then applies its saved ACP
        // options instead.
        null
      }

      val params = getLaunchParameters()
      val result = launchReviewChangesConversation(params, modelId, agentDescriptor, null)
      // Wait for the underlying change review job to finish before returning.
      try {
        // Joining does not throw when the coordinator's job is cancelled; only cancellation of
        // this coroutine lands in the catch below.
        result.job.join()
      } catch (e: CancellationException) {
        // Propagate cancellation of our own coroutine to the underlying change review job.
        result.job.cancel(e)
        // Rethrown so this coroutine still completes as cancelled after cancelling the review job.
        throw e
      }
      // If the change review job was cancelled, fail this task as well.
      if (result.job.isCancelled) {
        // Turns a cancelled review job into a cancelled launcher job, since join returned
        // normally.
        throw CancellationException("Change review job was cancelled")
      }
    }
  }

  // Creates the conversation before handing work to the coordinator, so its id can be returned at
  // once while the workflow runs under the returned job.
  override suspend fun launchReviewChangesConversation(
    launchParameters: LaunchParameters,
    modelId: ModelId?,
    agentDescriptor: AgentDescriptor,
    sourceConversationId: String?,
    edtDispatcher: CoroutineContext,
  ): LaunchReviewChangesResult {
    val isRemoteReview = launchParameters.remoteTarget != null
    val conversation = createConversation(modelId, agentDescriptor, isRemoteReview)
    val conversationId = conversation.id

    // The receiver is the coordinator context, which is later passed to the agent as this@work.
    val work: suspend ChangeReviewCoordinatorContext.() -> Unit = work@{
        val sessionId = UUID.randomUUID().toString()
        val metadata = SessionMetadata(
            sessionId,
            launchParameters.entryPoint,
            conversationId,
            sourceConversationId,
            launchParameters.remoteTarget
        )
        val initialState = ChangeReviewState(
          fileChanges = launchParameters.fileChanges,
          commits = launchParameters.commits,
          existingRemoteThreads = launchParameters.existingRemoteThreads,
        )
        // For a session id "abc", this yields "review.abc.changereview".
        val filename = "review.${metadata.sessionId}.changereview"
        val storeManager = ChangeReviewStoreManager.getInstance(project)
        // Everything below runs inside the store's scope and uses its virtual file, which is
        // seeded with the initial state and metadata.
        storeManager.runUsingStore(filename, Pair(initialState, metadata)) { store ->
          // Start analytics tracking for this review session.
          //
          // useSelectedFilesContext is derived from the persisted customInstructionsEnabled
          // setting and the customInstructions text.
          val launcherSettings = ChangeReviewSettings.getInstance()
          // Both conditions must hold, so text that is only whitespace counts as disabled even
          // when the toggle is on.
          val launcherUseSelectedFilesContext =
            (launcherSettings.customInstructionsEnabled.value) &&
            launcherSettings.customInstructions.value.isNotBlank()
          val analyticsTracker = ChangeReviewSessionTracker(
            state = initialState,
            metadata = metadata,
            scope = coroutineScope,
            modelId = modelId,
            timeSource = TimeSource.Monotonic,
            agentDescriptor = agentDescriptor,
            acpSessionState = {
              val conversationState = conversation.state.value
              conversationState.acpSessionState
            },
            customInstructionsEnabled = launcherUseSelectedFilesContext,
          )
          analyticsTracker.start()

            // Run the review query in the conversation to generate a title, referencing the
            // change review file.
            val changeReviewFilePath = store.virtualFile.path
            // With canonicalArguments ["--base", "main"] and path /tmp/r.changereview, the joined
            // text is "/review --title --file /tmp/r.changereview --base main". ParametersListUtil
            // quotes any argument that contains spaces.
            val titleQueryArgs =
              buildList {
                add("/review")
                add("--title")
                add("--file")
                add(changeReviewFilePath)
                addAll(launchParameters.canonicalArguments)
              }
            val titleQueryText = ParametersListUtil.join(titleQueryArgs)
            // The handle may be null; in that case the completion wait further down is skipped.
            val titleQueryHandle = conversation.submitUserQuery(titleQueryText, emptyList(), emptyList())

          // Switch the Chat UI to the conversation we just created, if requested.
          if (launchParameters.switchToConversation) {
            ChatInteractionService
              .getInstance(project)
              .openConversationInToolWindow(conversationId)
          }

          // Apply the review titles to the change review file.
          store.virtualFile.applyReviewTitles(
            launchParameters.commits,
            launchParameters.remoteTarget,
          )

          // Opening the editor is done on the supplied EDT dispatcher, with focus requested.
          withContext(edtDispatcher) {
            FileEditorManager.getInstance(project).openFile(store.virtualFile, true)
          }

          // Wait for the title query to finish before continuing to the agent invocation.
          titleQueryHandle?.awaitCompletion()

          // Runs only after the title query has completed, writing into the same store file and
          // conversation.
          val changeReviewAgent = ChangeReviewAgent(project)
          changeReviewAgent.runReviewChanges(
            store.virtualFile,
            launchParameters.targetFileContents,
            conversation,
            this@work,
            launchParameters.userPrompt,
            launchParameters.existingRemoteThreads,
          )
        }
    }

    // The coordinator owns the returned job; the launcher only joins or cancels it.
    val job = ChangeReviewCoordinator.getInstance(project).launchInConversation(conversation, work)

    return LaunchReviewChangesResult(conversationId, job)
  }

  // Runs on the existing file directly, without creating a conversation, store, or analytics
  // session.
  override fun launchGuidedWalkthrough(virtualFile: VirtualFile): Job {
    return coroutineScope.launch {
      val agent = ChangeReviewAgent(project)
      agent.runGuidedWalkthrough(virtualFile)
    }
  }

  private suspend fun createConversation(
    modelId: ModelId?,
    agentDescriptor: AgentDescriptor,
    isRemoteReview: Boolean = false,
  ): Conversation {
    // The agent configuration differs for remote and local reviews; see resolveReviewAgentTools.
    val agentConfig = ChangeReviewLauncher.buildAgentConfiguration(agentDescriptor, isRemoteReview)
    val manager = ConversationManager.getInstance(project)
    val conversation = manager.createConversation(agentConfig, agentDescriptor)

    // A built-in agent without a model id is still returned, just left unconfigured.
    if (agentDescriptor.isBuiltIn) {
      if (modelId != null) {
        conversation.configureWith(modelId, RunConfig(), ChangeReviewLauncher.BUILT_IN_GEN_CONFIG)
      } else {
        // Without a model there is nothing to configure; only log a warning.
        val logger = Logger.getInstance(Conversation::class.java)
        logger.warn("No model provided for built-in change review agent")
      }
    } else {
      configureAcpOptions(conversation, agentDescriptor)
    }

    return conversation
  }

  private suspend fun configureAcpOptions(conversation: Conversation, agentDescriptor: AgentDescriptor) {
    val savedOptions = settings().getAcpConfigOptions(AcpAgentId(agentDescriptor.id))
    // Only exact lowercase "true" or "false" become BoolValue, because toBooleanStrictOrNull is
    // case-sensitive. For example, "True" is sent as StringValue("True").
    for ((configId, value) in savedOptions) {
      val configValue = value.toBooleanStrictOrNull()
        ?.let { boolVal: Boolean -> AcpSessionState.ConfigOptionValue.BoolValue(boolVal) }
        ?: AcpSessionState.ConfigOptionValue.StringValue(value)
      conversation.setConfigOption(configId, configValue)
    }
  }

  companion object {
    /**
     * Tool set used by the review agent for remote reviews.
     */
    internal val REMOTE_REVIEW_TOOLS: Set<ToolSetId> = setOf(
      ToolSetId.READ_FILE, ToolSetId.READ_FILE_OUTLINE, ToolSetId.REVIEW_CHANGES)

    /**
     * Remote reviews use the restricted [REMOTE_REVIEW_TOOLS]; local reviews use the full
     * default tool list plus REVIEW_CHANGES.
     */
    internal fun resolveReviewAgentTools(isRemoteReview: Boolean): Set<ToolSetId> {
      // Remote reviews get only the three tools in REMOTE_REVIEW_TOOLS.
      return if (isRemoteReview) {
        REMOTE_REVIEW_TOOLS
      } else {
        // Set union, so REVIEW_CHANGES is not duplicated if the default list already contains it.
        ToolSetId.defaultAgentToolList + ToolSetId.REVIEW_CHANGES
      }
    }
  }
}
