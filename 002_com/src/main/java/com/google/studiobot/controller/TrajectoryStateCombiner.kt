/*
 * Turns one snapshot of upstream values into a single trajectory UI state and emits it to the
 * collector, once per call. Each slot of the argument array is cast by its index, so the upstream
 * producer must supply the values in exactly this order and with these types. A locked
 * conversation store gives ConversationStoreLocked, and a store that is still pre-loading or has
 * no selected conversation gives Initializing. Otherwise a Timeline state is built, with the input
 * area picked by an ordered list of checks. Besides the arguments, the result also reads live
 * values from the controller at call time, such as feature flags, the selected model, whether the
 * active conversation is ACP, and the query box state.
 */
package com.google.studiobot.controller

import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isAvailableIn
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.conversations.ConversationsState
import com.google.studiobot.agentsdk.impl.tools.AskUserQuestionsRequest
import com.google.studiobot.agentsdk.impl.tools.AskUserRequest
import com.google.studiobot.agentsdk.tools.ElicitationFormRequest
import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.ui.AcpConfigOptionsUiState
import com.google.studiobot.ui.AcpPromotionCardUiState
import com.google.studiobot.ui.AgentSelectionEvent
import com.google.studiobot.ui.BannerUiState
import com.google.studiobot.ui.ContextUsageUiState
import com.google.studiobot.ui.ExpandEditorButtonUiState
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
 * Combines the controller's source flow values into a single [TrajectoryUiState].
 *
 * This class encapsulates the logic of resolving the various inputs
 * (Conversations, Timeline, TopBar, ModelPicker, etc.) into the single immutable [TrajectoryUiState]
 * object required by the UI.
 */
internal class TrajectoryStateCombiner(
  private val controller: TrajectoryTimelineController,
) {

  /**
   * Called with the latest value of every source; emits exactly one state for each call, with no
   * comparison to the previous emission.
   */
  suspend fun transform(
    collector: FlowCollector<TrajectoryUiState>,
    args: Array<Any?>,
  ) {
    // A mismatch between an index and the producer's order throws ClassCastException here, not a
    // silent default.
    val conversations = args[0] as ConversationsState
    val timelineState = args[1] as ConversationUiState
    val contextUsage = args[2] as ContextUsageUiState
    val modelPickerState = args[3] as ModelPickerUiState
    val tierBadgeState = args[4] as TierBadgeUiState
    val permissionsApprovalState = args[5] as PermissionsApprovalUiState
    // The list element type is not checked at runtime, so a wrong element type would only fail
    // later, where the banners are used.
    val banners = args[6] as List<BannerUiState>
    val planningBanner = args[7] as BannerUiState?
    val isGeminiUserServiceSupported = args[8] as Boolean
    val permissionMode = args[9] as PermissionModeUiState
    val selectedConvData = args[10] as SelectedConversation?
    val progressState = args[11] as ProgressUiState
    val editorState = args[12] as NestedEditorUiState
    val configOptions = args[13] as AcpConfigOptionsUiState
    val acpPromotionCard = args[14] as AcpPromotionCardUiState?
    val iconSelectorState = args[15] as UserRequestUiState.IconSelectorUiState?
    val availableAgents =
      (args[16] as? List<*>)?.filterIsInstance<AgentDescriptor>() ?: emptyList()
    // Describes at most one install in progress; whether it belongs to this conversation's agent
    // is checked further down.
    val activeAgentInstall = args[17] as AgentInstallState?
    val isStudioOnboardingAvailable = args[18] as Boolean
    val builtInModel = args[19] as ModelApi?
    val isAgentSelectorSwitchHintDismissed = args[20] as Boolean

    // The planning banner, when present, always comes before the other banners.
    val allBanners = listOfNotNull(planningBanner) + banners

    val uiState =
      if (conversations is ConversationsState.Locked) {
        TrajectoryUiState.ConversationStoreLocked
      } else {
        val selectedConversationId = timelineState.timelineState.selectedConversationId
        // All three conditions must hold, and the last two let the code below treat the id and
        // data as non-null. Failing any of them falls through to Initializing.
        val isContentReady =
          !conversations.isPreLoad && selectedConversationId != null && selectedConvData != null

        if (
          isContentReady
        ) {
          val state = selectedConvData.state
          // Takes the first ask-user request in the map's iteration order, so with several pending
          // only that one reaches the input area.
          val pendingAskUserInQueryBox =
            state?.orderedUserRequests?.values?.firstOrNull {
              it is AskUserRequest || it is AskUserQuestionsRequest
            }

          val pendingAskUserState =
            if (
              pendingAskUserInQueryBox != null &&
                controller.studioBotFlags().isAskUserInQueryBoxEnabled()
            ) {
              // The mapper gets no second argument, and a result of an unexpected UI type becomes
              // null instead of failing.
              val uiRequest =
                controller.timelineUiStateMapper.toUiState(pendingAskUserInQueryBox, null)
                  as? UserRequestUiState.AskUserUiState
              uiRequest?.let { UserInputAreaUiState.AskUser(it) }
            } else {
              null
            }

          // Elicitation requests are looked up on their own and are shown only when no ask-user
          // state was built.
          val pendingElicitationRequest =
            state?.orderedUserRequests?.values?.filterIsInstance<ElicitationFormRequest>()?.firstOrNull()
          val pendingElicitationState =
            pendingElicitationRequest?.let {
              val uiRequest = controller.timelineUiStateMapper.toUiState(it, null)
                as? UserRequestUiState.ElicitationFormUiState
              uiRequest?.let { UserInputAreaUiState.Elicitation(it) }
            }

          val pendingIconSelectorState =
            iconSelectorState?.let { UserInputAreaUiState.IconSelector(it) }

          val agentDesc = state?.metadata?.agentDescriptor
          // A blank display name falls back to the id. For example, a display name of " " with id
          // "x" gives "x", and if both are missing or blank the label is "Agent".
          val agentName =
            agentDesc?.displayName?.takeIf { it.isNotBlank() }
              ?: agentDesc?.id?.takeIf { it.isNotBlank() } ?: "Agent"
          val agentState = state?.agentState
          // A conversation with no metadata status is treated as READY.
          val convStatus = state?.metadata?.status ?: ConversationStatus.READY

          val isBuiltIn = isBuiltIn(agentDesc)
          // A built-in agent counts as unconfigured while the model picker has no selected model.
          val isBuiltInSetupNeeded = isBuiltIn && controller.modelPickerController.selectedModel.value == null
          val availableIn = isAvailableIn(agentDesc, availableAgents, controller.studioBotFlags().isAcpClientEnabled())
          // An agent that is not available in the current agent list, given the ACP flag, is
          // treated as failed even if its status says otherwise.
          val failed = convStatus == ConversationStatus.AGENT_UNAVAILABLE || !availableIn
          // True only for a non-built-in agent whose id matches a listed descriptor that reports
          // not installed.
          val notInstalled =
            !isBuiltIn && availableAgents.any { it.id == agentDesc?.id && !it.isInstalled }
          // Only an install running for this conversation's agent counts.
          val installState =
            activeAgentInstall?.takeIf { it.agentId == agentDesc?.id }?.state

          // Branches are tried top to bottom, so the order sets precedence. For example, an agent
          // that is installing while its status is INITIALIZING shows InstallingAgent, and a
          // not-installed agent shows the not-installed state before any failed check.
          val inputState =
            when {
              installState is AcpAgentInstallService.InstallState.Installing ->
                UserInputAreaUiState.InstallingAgent(agentName)

              convStatus == ConversationStatus.INITIALIZING ->
                UserInputAreaUiState.StartingAgent(agentName)

              // An install failure message is passed on only when the matching install ended in
              // Failed.
              notInstalled -> {
                val installFailure =
                  installState as? AcpAgentInstallService.InstallState.Failed
                controller.notInstalledUiState(installFailure?.message, agentName)
              }

              convStatus == ConversationStatus.AUTHENTICATING ->
                UserInputAreaUiState.AuthenticatingAgent(agentName)

              failed ->
                UserInputAreaUiState.AgentFailed(
                  agentName = agentName,
                )

              // When onboarding is available, the setup prompt gets an action that selects the
              // non-ACP agent; otherwise it has no label and no action.
              isBuiltInSetupNeeded ->
                if (isStudioOnboardingAvailable) {
                  UserInputAreaUiState.SetupRequired(
                    agentDisplayName = agentName,
                    actionLabel = V2Bundle.message("sml.studiobot.v2.setup.required.action"),
                    actionEvent =
                      TrajectoryEvent.AgentSelection(
                        AgentSelectionEvent.SelectAgent(NON_ACP_AGENT_DESCRIPTOR.id),
                      ),
                  )
                } else {
                  UserInputAreaUiState.SetupRequired(
                    agentDisplayName = agentName,
                    actionLabel = null,
                    actionEvent = null,
                  )
                }

              // Must stay before the next branch. A dismissed prompt, or one with no auth methods,
              // shows a settings link carrying the last error instead of a method selector.
              agentState is AcpAgentState.NeedsAuth && (agentState.dismissed || agentState.methods.isEmpty()) ->
                UserInputAreaUiState.SetupRequired(
                  agentDisplayName = agentName,
                  details = agentState.lastError,
                  actionLabel = V2Bundle.message("sml.studiobot.v2.acp.auth.required.settings"),
                  actionEvent = TrajectoryEvent.OpenAgentSettings(agentId = agentDesc?.id),
                )

              agentState is AcpAgentState.NeedsAuth ->
                controller.authMethodSelectorUiState(agentState, agentDesc?.id ?: "", agentName)

              // While waiting for the user, the priority is ask-user, then elicitation, then icon
              // selector, then a pending permission. The permission is shown inline only when its
              // flag is on, and the plain query box is shown otherwise.
              convStatus == ConversationStatus.WAITING_FOR_USER -> {
                if (pendingAskUserState != null) {
                  pendingAskUserState
                } else if (pendingElicitationState != null) {
                  pendingElicitationState
                } else if (pendingIconSelectorState != null) {
                  pendingIconSelectorState
                } else {
                  val perm = (permissionsApprovalState as? PermissionsApprovalUiState.Pending)
                  (
                    perm?.takeIf { controller.studioBotFlags().isPermissionRequestInQueryBoxEnabled() }?.let {
                      UserInputAreaUiState.PermissionRequest(it)
                    }
                      ?: UserInputAreaUiState.QueryBox
                  )
                }
              }
              else -> UserInputAreaUiState.QueryBox
            }

          // Several timeline fields below depend on whether the plain query box is showing.
          val isQueryBox = inputState is UserInputAreaUiState.QueryBox
          val isAcp = controller.activeConversationIsAcp.value
          // Only ACP conversations lock the query box while generating; for other agents,
          // generation leaves it editable.
          val isAcpGenerating =
            isAcp && timelineState.timelineState.isGenerating
          // The agent-selector switch hint appears only during an agent install, when
          // conversations do not open in a new tab and the hint was not dismissed.
          val showSwitchHint =
            !controller.openConversationsInNewTab &&
              !isAgentSelectorSwitchHintDismissed &&
              inputState is UserInputAreaUiState.InstallingAgent

          // The expand-editor button exists only while the nested editor is closed, and uses that
          // state's expand flag and shortcut.
          val topBarWithMigrationHint = timelineState.topBarState.copy(
            expandEditorButton = when (editorState) {
              is NestedEditorUiState.Closed -> ExpandEditorButtonUiState(
                isEnabled = editorState.canExpand,
                shortcut = editorState.toggleShortcut,
              )
              else -> null
            },
            agentSelectorState = timelineState.topBarState.agentSelectorState?.copy(
              showSwitchHint = showSwitchHint,
            ),
          )
          // The migration banner needs a notice kind, a built-in agent and a resulting notice.
          // getValue throws if the controller's banner map has no entry for that notice, so the
          // map must cover every notice that can be produced.
          val migrationBanner = AntigravityMigration.noticeKind(
            availableAgents = availableAgents,
            acpFlagOn = controller.studioBotFlags().isAcpClientEnabled()
          )?.takeIf { isBuiltIn }?.let { n ->
            AntigravityMigration.notice(n, builtInModel)
          }?.let { notice ->
            controller.antigravityMigrationBanners.getValue(notice)
          }

          // ACP conversations get a disabled, empty model picker instead of the supplied one. The
          // promotion card is kept only for built-in agents, and the user-service support flag
          // holds only while the query box is showing.
          val timelineStateCombined =
            TrajectoryUiState.Timeline(
              topBarState = topBarWithMigrationHint,
              migrationBanner = migrationBanner,
              timelineState = timelineState.timelineState,
              otherBanners = allBanners,
              contextUsageState = contextUsage,
              modelPickerState =
                if (controller.activeConversationIsAcp.value)
                  ModelPickerUiState(
                    selectedModel = null,
                    availableModels = emptyList(),
                    pickerButtonEnabled = false,
                  )
                else modelPickerState,
              acpConfigOptionsState = configOptions,
              queryBoxState = controller.queryBoxController.queryBoxState,
              permissionsApprovalState = permissionsApprovalState,
              tierBadgeState = tierBadgeState,
              permissionMode = permissionMode,
              progressState = progressState,
              isGeminiUserServiceSupported =
                isGeminiUserServiceSupported && isQueryBox,
              isAcpUnsupported = !isAcp,
              isQueryBoxEditable = isQueryBox && !isAcpGenerating,
              userInputAreaState = inputState,
              nestedEditorUiState = editorState,
              acpPromotionCardUiState = if (isBuiltIn) acpPromotionCard else null,
            )
          timelineStateCombined
        } else {
          TrajectoryUiState.Initializing
        }
      }
    // Emits whichever of the three state kinds was chosen above.
    collector.emit(uiState)
  }
}
