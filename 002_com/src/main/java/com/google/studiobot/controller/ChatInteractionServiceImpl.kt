/*
 * Turns chat requests from the UI into queries on the project's conversations and records where
 * each conversation is shown. Each public entry point first resolves a ConversationTarget to a
 * Conversation, which may mean creating one. It then records where the conversation is shown (tool
 * window, editor tabs) and submits the query with its blobs and payloads. The three StateFlows are
 * the state the tool window and editor UI observe. Submission failures, including a target that
 * resolves to no conversation, are reported as NO_MODELS_AVAILABLE.
 */
package com.google.studiobot.controller

import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.ActivitySurface
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.datamodel.agents.RunConfig
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.models.GenerationConfig
import com.google.studiobot.host.trajectory.ChatVirtualFile
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInEditorResult
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.CodeReference
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.EditorTarget
import com.google.studiobot.ui.api.FailureReason
import com.google.studiobot.ui.api.InMemoryBlob
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * The project's [ChatInteractionService]: resolves the target conversation through the
 * [ConversationManager], submits the query and keeps which conversation the tool window shows and
 * which ones the chat editor tabs show.
 */
class ChatInteractionServiceImpl(private val project: Project) : ChatInteractionService {
  /**
   * Null until a conversation is first opened or submitted to in the tool window; afterwards it
   * holds the last one set, whether or not its query was submitted.
   */
  private val mutableToolWindowConversation = MutableStateFlow<String?>(null)
  /**
   * Holds each id once, in the order tabs were first opened; ids are added here but never removed.
   */
  private val mutableEditorTabs = MutableStateFlow<List<String>>(emptyList())
  /**
   * References are appended in arrival order with no check for duplicates.
   */
  private val mutableCodeReferences = MutableStateFlow<List<CodeReference>>(emptyList())

  /** The conversation shown in the tool window. */
  val toolWindowConversation: StateFlow<String?> = mutableToolWindowConversation.asStateFlow()

  /** The conversations shown in chat editor tabs, in tab order. */
  val editorTabs: StateFlow<List<String>> = mutableEditorTabs.asStateFlow()

  /** Code references waiting in the tool window's query box. */
  val codeReferences: StateFlow<List<CodeReference>> = mutableCodeReferences.asStateFlow()

  /** Which agent the user picked last, as [StudioBotSettings] keeps it; [AgentTarget.LastSelected] resolves to it through [LastSelectedAgent]. */
  var lastSelectedAgentId: String
    get() = StudioBotSettings.getInstance().lastSelectedAgentId.value
    set(value) {
      // Writing here changes what later AgentTarget.LastSelected targets resolve to, because
      // LastSelectedAgent reads this setting each time its flow is collected.
      StudioBotSettings.getInstance().lastSelectedAgentId.value = value
    }

  /**
   * Set by openStudioOnboardingInToolWindow and never reset to false here.
   */
  var isOnboardingShown: Boolean = false
    private set

  private val manager: ConversationManager
    get() = ConversationManager.getInstance(project)

  /** The conversation for [target], or null when no built-in model can back a new built-in one. */
  private suspend fun resolve(target: ConversationTarget): Conversation? =
    when (target) {
      is ConversationTarget.Existing ->
        manager.getConversation(target.conversationId)
          ?: throw IllegalArgumentException("No conversation with id ${target.conversationId}")
      is ConversationTarget.ExistingOrNew ->
        target.conversationId?.let { manager.getConversation(it) } ?: resolve(target.fallback)
      is ConversationTarget.NewConversation -> {
        // Only a BuiltIn target names a model; for the other targets modelId stays null.
        val modelId = (target.agentTarget as? AgentTarget.BuiltIn)?.modelId
        val descriptor =
          when (val agent = target.agentTarget) {
            is AgentTarget.Agent -> AgentDescriptor(agent.agentId, agent.agentId)
            // Suspends until the flow yields a Resolved state; the shown LastSelectedAgent emits
            // exactly one, so this takes that value.
            AgentTarget.LastSelected ->
              LastSelectedAgent.getInstance().state.filterIsInstance<LastSelectedAgent.Resolved>().first().descriptor
            is AgentTarget.BuiltIn -> NON_ACP_AGENT_DESCRIPTOR
          }
        // A new built-in conversation needs a model to run on. Returning null here lets callers
        // report NO_MODELS_AVAILABLE instead of creating an unusable conversation.
        if (descriptor.isBuiltIn && ModelApiProvider.findModel(modelId) == null) {
          null
        } else {
          manager
            .createConversation(target.agentConfiguration ?: AgentConfigurations.genericAgent(), descriptor, target.title)
            .also { conversation ->
              val model = ModelApiProvider.findModel(modelId)
              // A conversation is configured only when a model is found for modelId; otherwise it
              // keeps whatever configuration createConversation gave it.
              if (model != null) conversation.configureWith(model.config.id, RunConfig(), GenerationConfig())
            }
        }
      }
    }

  /** Submits [query]; a conversation still busy with a turn is waited for first. */
  private suspend fun submit(
    conversation: Conversation,
    query: String,
    blobs: List<Blob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    surface: ActivitySurface,
  ): Boolean {
    // A non-null result means the query was accepted, so no further checks are needed.
    conversation.submitUserQuery(query, blobs, payloads, surface)?.let { return true }
    // Waiting would be pointless when the built-in agent has no model, so this gives up at once
    // instead of suspending.
    if (conversation.metadata.value.agentDescriptor.isBuiltIn && ModelApiProvider.findModel(conversation.metadata.value.modelId) == null) return false
    // Suspends until the metadata reports a status that is not running; after that there is
    // exactly one retry, and its outcome is final.
    conversation.metadata.first { !it.status.isRunning }
    return conversation.submitUserQuery(query, blobs, payloads, surface) != null
  }

  private suspend fun toBlobs(conversation: Conversation, blobs: List<InMemoryBlob>, files: List<Path>): List<Blob> {
    // Without a blob factory, both the in-memory blobs and the files are dropped, and the query
    // goes out with no attachments.
    val factory = conversation.getBlobFactory() ?: return emptyList()
    val exclude = AiExcludeService.getInstance(project)
    // Non-regular paths and files excluded by AiExcludeService are skipped. A file whose name
    // gives no known MIME type is sent as TEXT. Any blob the factory fails to create is silently
    // dropped.
    val fromFiles =
      files
        .filter { Files.isRegularFile(it) && !exclude.isFileExcluded(it) }
        .mapNotNull { factory.createBlob(Files.readAllBytes(it), (MimeType.forFileName(it.fileName.toString()) ?: MimeType.TEXT).toString()).getOrNull() }
    // In-memory blobs come first, then file blobs in the order of the given paths.
    return blobs.mapNotNull { factory.createBlob(it.data, it.mimeType).getOrNull() } + fromFiles
  }

  override suspend fun submitQueryInEditor(
    query: String,
    blobs: List<InMemoryBlob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    editorTarget: EditorTarget,
    conversationTarget: ConversationTarget,
  ): ChatInEditorResult {
    val conversation = resolve(conversationTarget) ?: return ChatInEditorResult.RequestNotSubmitted(FailureReason.NO_MODELS_AVAILABLE)
    // The tab opens before submitting, so it appears even when the query is then rejected.
    openInEditor(conversation.id)
    // The editor path has no file references, so only in-memory blobs become attachments.
    return if (submit(conversation, query, toBlobs(conversation, blobs, emptyList()), payloads, ActivitySurface.AGENT_TAB)) {
      ChatInEditorResult.Success(conversation.id)
    } else {
      ChatInEditorResult.RequestNotSubmitted(FailureReason.NO_MODELS_AVAILABLE)
    }
  }

  override suspend fun submitQueryInToolWindow(
    query: String,
    blobs: List<InMemoryBlob>,
    fileReferences: List<Path>,
    conversationTarget: ConversationTarget,
  ): ChatInToolWindowResult = submitToToolWindow(query, blobs, fileReferences, emptyList(), conversationTarget)

  /**
   * Same path as submitQueryInToolWindow, but with payloads and without file references.
   */
  override suspend fun submitQueryWithPayloadsInToolWindow(
    query: String,
    blobs: List<InMemoryBlob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    conversationTarget: ConversationTarget,
  ): ChatInToolWindowResult = submitToToolWindow(query, blobs, emptyList(), payloads, conversationTarget)

  private suspend fun submitToToolWindow(
    query: String,
    blobs: List<InMemoryBlob>,
    fileReferences: List<Path>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    target: ConversationTarget,
  ): ChatInToolWindowResult {
    val conversation = resolve(target) ?: return ChatInToolWindowResult.RequestNotSubmitted(FailureReason.NO_MODELS_AVAILABLE)
    // Set before submitting, so the tool window switches to the conversation even if the
    // submission fails.
    mutableToolWindowConversation.value = conversation.id
    return if (submit(conversation, query, toBlobs(conversation, blobs, fileReferences), payloads, ActivitySurface.TOOL_WINDOW)) {
      ChatInToolWindowResult.Success(conversation.id)
    } else {
      ChatInToolWindowResult.RequestNotSubmitted(FailureReason.NO_MODELS_AVAILABLE)
    }
  }

  /** Records [conversationId] as shown in an editor tab and opens (or selects) its chat editor ([ChatVirtualFile]). */
  private suspend fun openInEditor(conversationId: String) {
    // Re-opening a conversation keeps its original position in the list instead of moving it to
    // the end.
    mutableEditorTabs.update { if (conversationId in it) it else it + conversationId }
    // FileEditorManager is called on the EDT; the final true asks it to focus the opened editor.
    withContext(Dispatchers.EDT) { FileEditorManager.getInstance(project).openFile(ChatVirtualFile(project, conversationId), true) }
  }

  /**
   * Nothing is opened when resolve returns null, i.e. a built-in agent with no model.
   */
  override suspend fun newConversationInEditor() {
    resolve(ConversationTarget.NewConversation(AgentTarget.LastSelected))?.let { openInEditor(it.id) }
  }

  /**
   * The descriptor is built from agentId alone, so this does not check that the agent exists or is
   * installed.
   */
  override suspend fun newConversationInEditor(agentId: String) {
    resolve(ConversationTarget.NewConversation(AgentTarget.Agent(agentId)))?.let { openInEditor(it.id) }
  }

  /**
   * Unknown ids are ignored without any signal to the caller.
   */
  override suspend fun openConversationInEditor(conversationId: String) {
    if (manager.getConversation(conversationId) != null) openInEditor(conversationId)
  }

  /**
   * The tool window shows a conversation even while no built-in model can answer (its queries come back
   * not submitted), so its agent selector can still pick another agent.
   */
  override suspend fun newConversationInToolWindow(): Boolean {
    // The fallback asks the manager for a generic-agent conversation without an explicit
    // descriptor or model.
    val conversation =
      resolve(ConversationTarget.NewConversation(AgentTarget.LastSelected))
        ?: manager.createConversation(AgentConfigurations.genericAgent())
    mutableToolWindowConversation.value = conversation.id
    return true
  }

  /**
   * Returns false for an id the manager doesn't know, leaving the current selection unchanged.
   */
  override suspend fun openConversationInToolWindow(conversationId: String): Boolean {
    if (manager.getConversation(conversationId) == null) return false
    mutableToolWindowConversation.value = conversationId
    return true
  }

  override suspend fun openStudioOnboardingInToolWindow(): Boolean {
    isOnboardingShown = true
    return true
  }

  /**
   * Only the saved choice changes; the conversation already shown keeps its agent.
   */
  override suspend fun selectAgentInToolWindow(agentId: String): Boolean {
    lastSelectedAgentId = agentId
    return true
  }

  override suspend fun addCodeReferenceInToolWindow(reference: CodeReference): Boolean {
    // An excluded file's reference is refused, so it never reaches the query box.
    if (AiExcludeService.getInstance(project).isFileExcluded(reference.path)) return false
    mutableCodeReferences.update { it + reference }
    return true
  }

  /**
   * This does not move focus itself. It reports true only when the tool window has a conversation
   * to focus into.
   */
  override suspend fun focusQueryBoxInToolWindow(): Boolean = mutableToolWindowConversation.value != null

}
