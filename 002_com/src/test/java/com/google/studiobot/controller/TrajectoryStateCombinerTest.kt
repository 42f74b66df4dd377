/*
 * Feeds fixed values into TrajectoryTimelineController.uiState and checks the TrajectoryUiState it
 * combines from them. Tests cover which input area follows from the agent's state, and which
 * states appear while the conversation store is locked or still loading. Every input is a
 * single-value flow, so the first emitted state is the combined result for one set of values. The
 * selected conversation's metadata always names the agent acme.
 */
package com.google.studiobot.controller

import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.conversations.ConversationsState
import com.google.studiobot.ui.AcpConfigOptionsUiState
import com.google.studiobot.ui.ContextUsageUiState
import com.google.studiobot.ui.ModelPickerUiState
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.PermissionModeUiState
import com.google.studiobot.ui.PermissionsApprovalUiState
import com.google.studiobot.ui.TierBadgeUiState
import com.google.studiobot.ui.TimelineUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.UserInputAreaUiState
import com.google.studiobot.ui.progressui.ProgressUiState
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TrajectoryStateCombinerTest {
  private val project = ProjectManagerImpl.openProject(Files.createTempDirectory("combiner"))
  private val conversation = ConversationManager.getInstance(project).createConversation(AgentConfigurations.genericAgent())
  private val acme = AgentDescriptor("acme", "Acme")
  private val controller = TrajectoryTimelineController(ModelPickerController(MutableStateFlow(null)), activeConversationIsAcp = MutableStateFlow(true))

  private fun state(
    conversations: ConversationsState = ConversationsState.Loaded(mapOf(conversation.id to conversation)),
    agentState: AcpAgentState? = null,
    available: List<AgentDescriptor> = listOf(acme),
    install: AgentInstallState? = null,
  ): TrajectoryUiState = runBlocking {
    // The metadata ties the conversation to acme, so the combined state depends on whether acme
    // appears among the available agents and on its install state.
    val selected = SelectedConversation(conversation, SelectedConversation.State(ConversationMetadata(conversation.id, "t", acme), agentState))
    // Entries are matched to uiState's inputs by position, so their order cannot change. Only the
    // conversations, the selection, the available agents and the install state vary between calls;
    // the rest are empty or default values.
    val values = listOf(
      conversations, ConversationUiState(TimelineUiState(conversation.id)), ContextUsageUiState(), ModelPickerUiState(null, emptyList()),
      TierBadgeUiState(), PermissionsApprovalUiState.None, emptyList<Any>(), null, false, PermissionModeUiState(), selected,
      ProgressUiState(), NestedEditorUiState.Closed(), AcpConfigOptionsUiState(), null, null, available, install, false, null, false,
    )
    controller.uiState(values.map { flowOf(it) }).first()
  }

  private fun inputArea(state: TrajectoryUiState) = (state as TrajectoryUiState.Timeline).userInputAreaState

  @Test
  fun inputAreaFollowsTheAgentsState() {
    // With acme available and no agent state, the query box shows.
    assertEquals(UserInputAreaUiState.QueryBox, inputArea(state()))
    val installing = AgentInstallState("acme", AcpAgentInstallService.InstallState.Installing)
    // An agent that is not installed, while its install is running, shows the installing area
    // under its display name "Acme".
    assertEquals(UserInputAreaUiState.InstallingAgent("Acme"), inputArea(state(available = listOf(acme.copy(isInstalled = false)), install = installing)))
    // When the conversation's agent is missing from the available list, the input area reports
    // that the agent failed.
    assertEquals(UserInputAreaUiState.AgentFailed("Acme"), inputArea(state(available = emptyList())))
    val dismissed = AcpAgentState.NeedsAuth(methods = emptyList(), lastError = "expired", dismissed = true)
    // A dismissed auth request still shows the setup area. Its action opens acme's settings and
    // its details carry the last error, "expired".
    val setup = inputArea(state(agentState = dismissed)) as UserInputAreaUiState.SetupRequired
    assertEquals(TrajectoryEvent.OpenAgentSettings("acme") to "expired", setup.actionEvent to setup.details)
  }

  @Test
  fun lockedStoreAndLoadingConversations() {
    assertEquals(TrajectoryUiState.ConversationStoreLocked, state(conversations = ConversationsState.Locked))
    // A store loaded only in its pre-load phase still counts as initializing.
    assertEquals(TrajectoryUiState.Initializing, state(conversations = ConversationsState.Loaded(isPreLoad = true)))
  }
}
