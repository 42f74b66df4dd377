/*
 * Builds and drives the chat panel for one place: the tool window when constructed without an id,
 * or a single editor tab when given one, and that choice steers the id source, new conversations
 * and query submission throughout. The chosen id becomes a SelectedConversation flow, and that
 * flow feeds the nested editor, the ACP flag, the top bar and the agent install state. These are
 * passed with constant placeholders, by position, to TrajectoryTimelineController.uiState. Panel
 * events, queries and links go to the chat service, the nested editor or the action system. Every
 * flow and launched job lives in one scope, which is started eagerly at construction and cancelled
 * on dispose.
 */
package com.google.studiobot.controller

import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpServersConfigurable
import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import com.google.studiobot.agentsdk.acp.AcpConversation
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelSlot
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.controller.actions.NavigateToTargetAction
import com.google.studiobot.controller.querybox.CompletionTrigger
import com.google.studiobot.controller.querybox.PendingDrop
import com.google.studiobot.controller.querybox.ReferenceLookupProvider
import com.google.studiobot.controller.querybox.TransferableDropProvider
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.ui.AcpConfigOptionsUiState
import com.google.studiobot.ui.AgentSelectionEvent
import com.google.studiobot.ui.AgentSelectorItemUiState
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.BannerUiState
import com.google.studiobot.ui.ContextUsageUiState
import com.google.studiobot.ui.ConversationListItemUiState
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.OpenInNewTabButtonState
import com.google.studiobot.ui.PermissionModeUiState
import com.google.studiobot.ui.PermissionsApprovalUiState
import com.google.studiobot.ui.TierBadgeUiState
import com.google.studiobot.ui.TimelineUiState
import com.google.studiobot.ui.TopBarUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.api.ChatInEditorResult
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.InMemoryBlob
import com.google.studiobot.ui.api.TrajectoryConstants
import com.google.studiobot.ui.progressui.ProgressUiState
import com.google.studiobot.ui.querybox.PsiElementQueryReference
import com.google.studiobot.ui.querybox.QueryReference
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.awt.datatransfer.Transferable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The chat panel's controller: follows the conversation [ChatInteractionServiceImpl] shows in the tool window, or
 * [conversationId] in a chat editor tab (its queries then go through [ChatInteractionService.submitQueryInEditor]), builds the panel's state through [TrajectoryTimelineController.uiState], holds the nested editor and carries out
 * the panel's events, queries and link clicks.
 */
class TrajectoryPanelController(val project: Project, private val conversationId: String? = null) : Disposable {
  /**
   * The SupervisorJob keeps one failed launched job, such as a failing submit or sign-in, from
   * cancelling the scope and with it every eagerly shared flow below.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  /**
   * The cast gives access to toolWindowConversation and the tool-window methods used below; if a
   * different implementation were registered, construction would throw ClassCastException.
   */
  private val chat = ChatInteractionService.getInstance(project) as ChatInteractionServiceImpl
  private val conversations = ConversationManager.getInstance(project)

  /** The conversation shown, with its metadata and, for an ACP agent's conversation, the agent's state. */
  val selectedConversation: StateFlow<SelectedConversation?> =
    (conversationId?.let { MutableStateFlow(it) } ?: chat.toolWindowConversation)
      .flatMapLatest { id ->
        val conversation = id?.let(conversations::getConversation) ?: return@flatMapLatest flowOf(null)
        // A non-ACP conversation gets flowOf(null) as its agent state, so combine still emits on
        // each metadata change instead of waiting for a second source that never emits.
        combine(conversation.metadata, (conversation as? AcpConversation)?.agentState ?: flowOf(null)) { metadata, agentState ->
          SelectedConversation(conversation, SelectedConversation.State(metadata, agentState))
        }
      }
      .stateIn(scope, SharingStarted.Eagerly, null)

  /**
   * Kotlin initializes properties in declaration order, so this must stay below
   * selectedConversation or it would receive null. onOpenInIde turns the editor's 0-based line
   * into navigate's 1-based one: startLine 9 becomes 10, which OpenFileDescriptor opens at 9.
   */
  val nestedEditor: NestedEditorController =
    NestedEditorController(
      project,
      selectedConversation,
      onOpenLink = { BrowserUtil.browse(it) },
      onOpenInIde = { file, startLine -> NavigateToTargetAction.navigate(project, file, startLine + 1) },
    ).also { Disposer.register(this, it) }

  /**
   * Starts as an empty list, so the selector shows only the built-in entry until the first
   * availability arrives.
   */
  private val agents = AgentProvider.EP_NAME.extensionList.agentAvailabilityFlow().map { it.agents }.stateIn(scope, SharingStarted.Eagerly, emptyList())

  /**
   * Shares the panel's scope, so its flows stop when the controller is disposed.
   */
  private val modelPicker =
    ModelPickerController(
      project, scope, LocalSelectionHandler(), { StudioBotSettings.getInstance() }, ModelApiProvider.EP_NAME.extensionList,
      { ModelSetManager.getInstance() }, true, ModelSlot.Thinking,
    )

  /**
   * Stays false while nothing is selected or the selected conversation is not an AcpConversation.
   */
  private val timelineController =
    TrajectoryTimelineController(
      modelPicker,
      activeConversationIsAcp = selectedConversation.map { it?.conversation is AcpConversation }.stateIn(scope, SharingStarted.Eagerly, false),
    )

  /** The timeline's conversation and the top bar: its title, the conversations, the agents to pick from. */
  private val conversationUiState: Flow<ConversationUiState> =
    combine(selectedConversation, conversations.conversationsState, agents, StudioBotSettings.getInstance().lastSelectedAgentId) { selected, all, available, lastAgentId ->
      val id = selected?.conversation?.id
      // The non-ACP descriptor always leads, followed only by installed agents. The selected item
      // is the one whose id equals the last selected agent id. If no id matches, the selector
      // shows the full list with no selection.
      val agentItems =
        (listOf(NON_ACP_AGENT_DESCRIPTOR) + available.filter { it.isInstalled })
          .map { AgentSelectorItemUiState(it.id, it.displayName, isSelected = it.id == lastAgentId, isBuiltIn = it.isBuiltIn) }
      // With no selection, the id and title are null and the open-in-new-tab button is disabled.
      // isGenerating is true only when the metadata status reports running, and the shown
      // conversation is the one marked in the list.
      ConversationUiState(
        TimelineUiState(id, isGenerating = selected?.state?.metadata?.status?.isRunning == true),
        TopBarUiState(
          title = selected?.state?.metadata?.title,
          conversations = all.conversations.values.map { ConversationListItemUiState(it.id, it.metadata.value.title, it.id == id) },
          openInNewTabButtonState = if (id != null) OpenInNewTabButtonState.ENABLED else OpenInNewTabButtonState.DISABLED,
          agentSelectorState = AgentSelectorUiState(agentItems.firstOrNull { it.isSelected }, agentItems),
        ),
      )
    }

  /** The install of the shown conversation's agent, while one runs or after it failed. */
  private val agentInstall: Flow<AgentInstallState?> =
    combine(AcpAgentInstallService.getInstance().installStates, selectedConversation) { states, selected ->
      val agentId = selected?.state?.metadata?.agentDescriptor?.id ?: return@combine null
      // Null when the conversation has no agent descriptor or the install service holds no state
      // for that agent's id.
      states[AcpAgentId(agentId)]?.let { AgentInstallState(agentId, it) }
    }

  /** What the panel draws; the sources are in the order [TrajectoryTimelineController.uiState] names. */
  val uiState: StateFlow<TrajectoryUiState> =
    timelineController
      .uiState(
        listOf(
          conversations.conversationsState, conversationUiState, flowOf(ContextUsageUiState()), modelPicker.uiState,
          flowOf(TierBadgeUiState()), flowOf(PermissionsApprovalUiState.None), flowOf(emptyList<BannerUiState>()), flowOf(null),
          flowOf(false), flowOf(PermissionModeUiState()), selectedConversation, flowOf(ProgressUiState()), nestedEditor.uiState,
          flowOf(AcpConfigOptionsUiState()), flowOf(null), flowOf(null), agents, agentInstall, flowOf(false),
          modelPicker.selectedModel, flowOf(false),
        )
      )
      .stateIn(scope, SharingStarted.Eagerly, TrajectoryUiState.Initializing)

  init {
    // Only a tool-window panel with no conversation starts one; an editor-tab panel keeps its
    // fixed id.
    if (conversationId == null && chat.toolWindowConversation.value == null) scope.launch { chat.newConversationInToolWindow() }
  }

  /** Carries out [event]; actions (the nested editor's toggle) run in [dataContext], the panel's. */
  fun handleEvent(event: TrajectoryEvent, dataContext: DataContext) {
    when (event) {
      // Where the new conversation goes depends on this panel's location, whereas the next event
      // always opens a new editor tab.
      TrajectoryEvent.CreateNewConversation -> scope.launch { newConversation() }
      TrajectoryEvent.CreateNewConversationInNewTab -> scope.launch { chat.newConversationInEditor() }
      is TrajectoryEvent.OpenInNewTabFromToolWindow -> scope.launch { chat.openConversationInEditor(event.conversationId) }
      is TrajectoryEvent.SelectConversation ->
        scope.launch { if (conversationId == null) chat.openConversationInToolWindow(event.conversationId) else chat.openConversationInEditor(event.conversationId) }
      is TrajectoryEvent.NestedEditor ->
        when (event.event) {
          // Expand and Close bypass the nested editor controller and run the shared toggle action
          // instead.
          NestedEditorEvent.Expand, NestedEditorEvent.Close -> {
            // If the toggle action is not registered, the event is dropped.
            val toggle = ActionManager.getInstance().getAction(TrajectoryConstants.NestedEditorActions.TOGGLE) ?: return
            // Passing the panel's dataContext lets the action find this panel's data.
            ActionUtil.invokeAction(toggle, dataContext, TrajectoryConstants.ToolWindow.ID, null, null)
          }
          else -> nestedEditor.handleEvent(event.event)
        }
      is TrajectoryEvent.AgentSelection -> when (val selection = event.event) {
        is AgentSelectionEvent.SelectAgent -> selectAgent(selection.agentId)
      }
      is TrajectoryEvent.SelectAgent -> selectAgent(event.agentId)
      is TrajectoryEvent.OpenAgentSettings -> AcpServersConfigurable.show(project, event.agentId?.let(::AcpAgentId))
      is TrajectoryEvent.AuthPromptPresented ->
        StudioBotAuthTelemetryReporter.firstOrNull()?.logEvent(
          StudioBotAuthTelemetryReporter.Event.Started(StudioBotAuthTelemetryReporter.Event.Started.EntryPoint.CHAT_TIMELINE, event.agentId)
        )
    }
  }

  /** The agent selector's pick: later conversations use [agentId], starting with a new one now. */
  private fun selectAgent(agentId: String) {
    // Runs as one coroutine so the agent is recorded before the new conversation starts.
    scope.launch {
      // The agent is stored through the tool-window call even when this panel sits in an editor
      // tab.
      chat.selectAgentInToolWindow(agentId)
      newConversation()
    }
  }

  /** Starts a new conversation where this panel is: in the tool window, else in a new editor tab. */
  private suspend fun newConversation() {
    if (conversationId == null) chat.newConversationInToolWindow() else chat.newConversationInEditor()
  }

  /**
   * Sends [query] with [references] and [images] to the conversation shown (a new one when none is); a blank
   * query is refused. Returns whether it was submitted.
   */
  suspend fun submitQuery(query: String, references: List<QueryReference> = emptyList(), images: List<InMemoryBlob> = emptyList()): Boolean {
    // Whitespace-only text counts as blank, and nothing reaches the chat service in that case.
    if (query.isBlank()) return false
    val payloads =
      references.map {
        // Only PsiElementQueryReference supplies a file path; every other reference sends null.
        // Each reference is tagged CODE.
        UserQueryStep.UserQueryPayload.Reference(
          it.promptText, 0, 0, it.text, (it as? PsiElementQueryReference)?.filePath, UserQueryStep.UserQueryPayload.ReferenceCategory.CODE,
        )
      }
    if (conversationId != null) {
      // An editor-tab panel submits only to its own conversation, and reports true only on
      // ChatInEditorResult.Success.
      return chat.submitQueryInEditor(query, images, payloads, conversationTarget = ConversationTarget.Existing(conversationId)) is ChatInEditorResult.Success
    }
    // The current tool-window id may be null here; ExistingOrNew carries it as is.
    val target = ConversationTarget.ExistingOrNew(chat.toolWindowConversation.value)
    return chat.submitQueryWithPayloadsInToolWindow(query, images, payloads, target) is ChatInToolWindowResult.Success
  }

  /** Opens a link of the timeline: files and symbols in the nested editor, web pages in the browser. */
  fun openLink(url: String) = NavigateToTargetAction.navigate(project, url, nestedEditor.host)

  /** Signs in to the shown conversation's agent with [methodId]. */
  fun signIn(methodId: String) {
    // With nothing selected, the sign-in is ignored.
    val conversation = selectedConversation.value?.conversation ?: return
    // Authentication runs in the panel's scope, so disposing the panel cancels it.
    scope.launch { conversation.authenticate(methodId) }
  }

  /** The references the `referenceLookupProvider` entries offer for "@[prefix]". */
  suspend fun lookUpReferences(prefix: String): List<QueryReference> =
    ReferenceLookupProvider.EP_NAME.extensionList.flatMap {
      // The limit applies to each provider separately, so three providers can return up to 60
      // references together.
      it.getReferences(ReferenceLookupProvider.Context(project), CompletionTrigger.AT_SIGN, prefix, MAX_REFERENCES)
    }

  /** Reads a drop through the first `transferableDropProvider` entry that takes it; null when none does. */
  fun extractDrop(transferable: Transferable): PendingDrop? =
    TransferableDropProvider.EP_NAME.extensionList.firstOrNull { it.canHandle(transferable) }?.extractDrop(transferable)

  /**
   * Cancelling the scope stops the eagerly shared flows and pending launches; the nested editor is
   * released through its own Disposer registration.
   */
  override fun dispose() = scope.cancel()

  private companion object {
    // The per-provider cap on lookup results.
    const val MAX_REFERENCES = 20
  }
}
