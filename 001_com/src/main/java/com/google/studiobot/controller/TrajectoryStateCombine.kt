/*
 * Builds one TrajectoryUiState from a positional array of nineteen upstream values and emits it to
 * the collector. Each slot is read by fixed index and cast, so the array's order must match the
 * order the caller assembles it in. A locked conversation store takes precedence over everything.
 * A loaded, selected conversation yields a Timeline whose input area comes from an ordered
 * precedence chain, and any other case yields Initializing. The controller supplies flags and
 * mappers, plus live values such as the selected model, the ACP flag and the query box state,
 * which are read when the state is emitted rather than taken from the array.
 */
package com.google.studiobot.controller

import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.agents.isAvailableIn
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.conversations.ConversationsState
import com.google.studiobot.agentsdk.impl.tools.AskUserRequest
import com.google.studiobot.agentsdk.tools.ElicitationFormRequest
import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.ui.AcpConfigOptionsUiState
import com.google.studiobot.ui.AcpPromotionCardUiState
import com.google.studiobot.ui.AgentSelectionEvent
import com.google.studiobot.ui.BannerUiState
import com.google.studiobot.ui.ContextUsageUiState
import com.google.studiobot.ui.ModelPickerUiState
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.PermissionModeUiState
import com.google.studiobot.ui.PermissionsApprovalUiState
import com.google.studiobot.ui.TierBadgeUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.UserInputAreaUiState
import com.google.studiobot.ui.UserRequestUiState
import com.google.studiobot.ui.V2Bundle
import com.google.studiobot.ui.progressui.ProgressUiState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Combines all the constituent flows into a [TrajectoryUiState] and applies precedence rules.
 */
private suspend fun FlowCollector<TrajectoryUiState>.emitTrajectoryState(
  controller: TrajectoryTimelineController,
  values: Array<Any?>,
) {
  // Slots use hard casts, so a value of the wrong type, or a null in a non-nullable slot, throws
  // here instead of producing a state.
  val conversationsState = values[0] as ConversationsState
  val conversationUiState = values[1] as ConversationUiState
  val contextUsageUiState = values[2] as ContextUsageUiState
  val modelPickerUiState = values[3] as ModelPickerUiState
  val tierBadgeUiState = values[4] as TierBadgeUiState
  val permissionsApprovalUiState = values[5] as PermissionsApprovalUiState
  // Only the List itself is type-checked at runtime. Its elements are not checked until the
  // banners are used.
  @Suppress("UNCHECKED_CAST")
  val bannersList = values[6] as List<BannerUiState>
  val planningModeBanner = values[7] as BannerUiState?
  val isGeminiServiceSupported = values[8] as Boolean
  val permissionModeUiState = values[9] as PermissionModeUiState
  val selectedConversation = values[10] as SelectedConversation?
  val progressUiState = values[11] as ProgressUiState
  val plannerTransitionUiState = values[12] as NestedEditorUiState
  val acpConfigUiState = values[13] as AcpConfigOptionsUiState
  val promotionCardUiState = values[14] as AcpPromotionCardUiState?
  val iconSelectorUiState = values[15] as UserRequestUiState.IconSelectorUiState?
  val installedAgents =
    (values[16] as? List<*>)?.mapNotNull { it as? AgentDescriptor } ?: emptyList()
  // Install progress may belong to any agent. It is matched against the conversation's agent id
  // further down.
  val activeInstallState = values[17] as AgentInstallState?
  val enabledModel = values[18] as ModelApi?

  val currentBanners =
    mutableListOf<BannerUiState>().apply {
      // The planning-mode banner, when present, always comes first, ahead of the other banners.
      planningModeBanner?.let { add(it) }
      addAll(bannersList)
    }

  val uiState =
    when {
      // Locked is checked before loading or selection, so a locked store never shows a timeline.
      conversationsState is ConversationsState.Locked -> {
        TrajectoryUiState.ConversationStoreLocked
      }
      // All three conditions must hold for a Timeline. selectedConversation.state can still be
      // null, in which case no request is pending, there is no descriptor, and the status falls
      // back to READY.
      !conversationsState.isPreLoad() &&
        conversationUiState.timelineState.selectedConversationId != null &&
        selectedConversation != null -> {
        val activeConversationState = selectedConversation.state
        // Only the first AskUserRequest in orderedUserRequests order is used, and only when the
        // ask-user-in-query-box flag is on. If the mapper returns another UiState type, the result
        // is null.
        val pendingAskUserUiState =
          activeConversationState
            ?.orderedUserRequests
            ?.values
            ?.filterIsInstance<AskUserRequest>()
            ?.firstOrNull()
            ?.let { pending ->
              if (!controller.studioBotFlags().isAskUserInQueryBoxEnabled) return@let null
              val pendingMessage =
                controller.timelineUiStateMapper.toUiState(pending, null) as?
                  UserRequestUiState.AskUserUiState
              pendingMessage?.let { UserInputAreaUiState.AskUser(it) }
            }

        // Works like the ask-user lookup but has no flag gate, so any pending elicitation form can
        // take over the composer.
        val pendingElicitationUiState =
          activeConversationState
            ?.orderedUserRequests
            ?.values
            ?.filterIsInstance<ElicitationFormRequest>()
            ?.firstOrNull()
            ?.let { pending ->
              val pendingMessage =
                controller.timelineUiStateMapper.toUiState(pending, null) as?
                  UserRequestUiState.ElicitationFormUiState
              pendingMessage?.let { UserInputAreaUiState.Elicitation(it) }
            }

        val pendingIconSelectorQueryBoxState =
          iconSelectorUiState?.let { UserInputAreaUiState.IconSelector(it) }

        val persistedAgentDescriptor = activeConversationState?.metadata?.agentDescriptor
        // Falls back from a non-blank display name to a non-blank id, then to "Agent". For
        // example, a displayName of "" with id "foo" gives "foo".
        val agentDisplayName =
          persistedAgentDescriptor?.displayName?.takeIf { it.isNotBlank() }
            ?: persistedAgentDescriptor?.id?.takeIf { it.isNotBlank() }
            ?: "Agent"
        val agentState = activeConversationState?.agentState

        val conversationStatus =
          selectedConversation.state?.metadata?.status
            ?: ConversationStatus.READY

        val isBuiltIn = persistedAgentDescriptor.isBuiltIn()
        // Reads the selected model straight from the controller when emitting, not from the
        // combined values.
        val isNeedsConfig =
          isBuiltIn && controller.modelPickerController.selectedModel.value == null
        val isResolvedAgentAvailable =
          persistedAgentDescriptor.isAvailableIn(
            installedAgents,
            controller.studioBotFlags().isAcpClientEnabled,
          )
        // Unavailable either when the status says so or when the descriptor is not available among
        // the installed agents under the current ACP flag.
        val isAgentUnavailableStatus =
          conversationStatus == ConversationStatus.AGENT_UNAVAILABLE || !isResolvedAgentAvailable
        // True only for a non-built-in agent that is listed with isInstalled false. An agent
        // absent from the list does not count here.
        val isAgentNotInstalled =
          !isBuiltIn &&
            installedAgents.any { it.id == persistedAgentDescriptor?.id && !it.isInstalled }
        // Progress for a different agent is ignored, so installing agent B never changes agent A's
        // composer.
        val installState =
          activeInstallState
            ?.takeIf { it.agentId == persistedAgentDescriptor?.id }
            ?.state

        // Branches are checked in order and the first match wins. An agent that is not installed
        // but is mid-install shows InstallingAgent. An AUTHENTICATING agent that is not installed
        // shows the not-installed state.
        val queryBoxInputState =
          when {
            installState is AcpAgentInstallService.InstallState.Installing ->
              UserInputAreaUiState.InstallingAgent(agentDisplayName)
            conversationStatus == ConversationStatus.INITIALIZING ->
              UserInputAreaUiState.StartingAgent(agentDisplayName)
            isAgentNotInstalled -> {
              // Only a Failed install carries a message. Every other install state passes null.
              val errorMessage =
                (installState as? AcpAgentInstallService.InstallState.Failed)?.message
              controller.notInstalledUiState(errorMessage, agentDisplayName)
            }
            conversationStatus == ConversationStatus.AUTHENTICATING ->
              UserInputAreaUiState.AuthenticatingAgent(agentDisplayName)
            isAgentUnavailableStatus -> UserInputAreaUiState.AgentFailed(agentDisplayName)
            // A built-in agent with no selected model points the user to selecting the non-ACP
            // agent.
            isNeedsConfig ->
              UserInputAreaUiState.SetupRequired(
                agentDisplayName = agentDisplayName,
                setupActionText = V2Bundle.message("sml.studiobot.v2.setup.required.action"),
                setupAction =
                  TrajectoryEvent.AgentSelection(
                    AgentSelectionEvent.SelectAgent(NON_ACP_AGENT_DESCRIPTOR.id)
                  ),
              )
            // If auth was dismissed or no methods are offered, the user is sent to the agent
            // settings with the last error. Otherwise the selector below is shown.
            agentState is AcpAgentState.NeedsAuth &&
              (agentState.dismissed || agentState.methods.isEmpty()) ->
              UserInputAreaUiState.SetupRequired(
                agentDisplayName = agentDisplayName,
                setupMessage = agentState.lastError,
                setupActionText = V2Bundle.message("sml.studiobot.v2.acp.auth.required.settings"),
                setupAction =
                  TrajectoryEvent.OpenAgentSettings(persistedAgentDescriptor?.id),
              )
            // A missing descriptor id is passed as an empty string.
            agentState is AcpAgentState.NeedsAuth ->
              controller.authMethodSelectorUiState(
                agentState,
                persistedAgentDescriptor?.id ?: "",
                agentDisplayName,
              )
            // The order is ask-user, then elicitation, then icon selector, then a pending
            // permission request (only when its flag is on), then the plain query box.
            conversationStatus == ConversationStatus.WAITING_FOR_USER ->
              // Pending user request transforms composer contents
              pendingAskUserUiState
                ?: pendingElicitationUiState
                ?: pendingIconSelectorQueryBoxState
                ?: (permissionsApprovalUiState as? PermissionsApprovalUiState.Pending)
                  ?.takeIf {
                    _ ->
                    controller.studioBotFlags().isPermissionRequestInQueryBoxEnabled
                  }
                  ?.let { UserInputAreaUiState.PermissionRequest(it) }
                ?: UserInputAreaUiState.QueryBox
            else ->
              // Default composer state
              UserInputAreaUiState.QueryBox
          }
        // Only the plain QueryBox enables input and quick chips. Every other input-area state
        // disables both.
        val isQueryBoxInput = queryBoxInputState is UserInputAreaUiState.QueryBox
        val isActiveConversationAcp = controller.activeConversationIsAcp.value
        // Generation counts as thinking only in ACP conversations, so quick chips stay visible
        // while a non-ACP conversation generates.
        val isThinking =
          isActiveConversationAcp && conversationUiState.timelineState.isGenerating

        // The migration banner appears only for built-in agents, and getValue requires every
        // notice to have an entry in antigravityMigrationBanners. The promotion card is likewise
        // kept only for built-in agents.
        TrajectoryUiState.Timeline(
          topBarState = conversationUiState.topBarState,
          migrationBanner =
            AntigravityMigration.noticeKind(installedAgents, controller.studioBotFlags().isAcpClientEnabled)
              ?.takeIf { isBuiltIn }
              ?.let { AntigravityMigration.notice(it, enabledModel) }
              ?.let { controller.antigravityMigrationBanners.getValue(it) },
          timelineState = conversationUiState.timelineState,
          banners = currentBanners,
          contextUsageState = contextUsageUiState,
          modelPickerUiState =
            if (controller.activeConversationIsAcp.value) {
              // ACP conversations replace the upstream picker with a disabled, empty one.
              ModelPickerUiState(
                selectedModelName = null,
                availableModels = emptyList(),
                enable = false,
              )
            } else modelPickerUiState,
          acpConfigOptionsUiState = acpConfigUiState,
          queryBoxState = controller.queryBoxController.queryBoxState,
          permissionsApprovalUiState = permissionsApprovalUiState,
          tierBadgeUiState = tierBadgeUiState,
          permissionModeUiState = permissionModeUiState,
          progressUiState = progressUiState,
          inputEnabled = isGeminiServiceSupported && isQueryBoxInput,
          showQuickChips = isQueryBoxInput && !isThinking,
          showFeedbackMenu = !isActiveConversationAcp,
          userInputAreaUiState = queryBoxInputState,
          plannerTransitionUiState = plannerTransitionUiState,
          acpPromotionCard = promotionCardUiState.takeIf { isBuiltIn },
        )
      }
      else -> {
        // Reached while the store is pre-loading, when no conversation id is selected, or when the
        // selected conversation is not yet resolved.
        TrajectoryUiState.Initializing
      }
    }

  // Each call emits exactly one state.
  emit(uiState)
}
