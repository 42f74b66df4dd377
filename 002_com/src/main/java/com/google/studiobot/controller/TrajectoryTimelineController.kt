package com.google.studiobot.controller

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.ui.BannerUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.UserInputAreaUiState
import com.google.studiobot.ui.UserRequestUiState
import com.google.studiobot.ui.V2Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform

/**
 * The chat panel's controller of a conversation timeline: turns its source flows into the one
 * [TrajectoryUiState] the panel draws (through [TrajectoryStateCombiner]).
 */
class TrajectoryTimelineController(
  val modelPickerController: ModelPickerController,
  /** True while the selected conversation runs on an ACP agent. */
  val activeConversationIsAcp: StateFlow<Boolean>,
  val queryBoxController: QueryBoxController = QueryBoxController(),
  /** New conversations open in a new editor tab. */
  val openConversationsInNewTab: Boolean = false,
  private val flags: StudioBotFlags = StudioBotFlags.getInstance(),
) {
  val timelineUiStateMapper = TimelineUiStateMapper()

  /** The banner of each migration notice. */
  internal val antigravityMigrationBanners: Map<AntigravityMigration.Notice, BannerUiState> =
    AntigravityMigration.notices.associateWith { notice ->
      val key = if (notice.kind == AntigravityMigration.NoticeKind.INSTALL) "install" else "switch"
      BannerUiState(
        message = V2Bundle.message("sml.studiobot.v2.migration.$key"),
        actionLabel = V2Bundle.message("sml.studiobot.v2.migration.$key.action"),
        actionEvent = TrajectoryEvent.OpenAgentSettings(AntigravityMigration.AGENT_ID),
      )
    }

  fun studioBotFlags(): StudioBotFlags = flags

  /** The input area of an agent that is not installed; [installFailure] tells why the last install failed. */
  fun notInstalledUiState(installFailure: String?, agentName: String): UserInputAreaUiState =
    UserInputAreaUiState.NotInstalled(agentName, installFailure)

  /** The input area asking the user to sign in to [agentId] with one of [state]'s methods. */
  fun authMethodSelectorUiState(state: AcpAgentState.NeedsAuth, agentId: String, agentName: String): UserInputAreaUiState =
    UserInputAreaUiState.AuthMethodSelector(UserRequestUiState.AuthMethodSelectorUiState(agentId, agentName, state.methods, state.lastError))

  /**
   * The panel's state from [sources], given in the combiner's order: conversations, timeline, context
   * usage, model picker, tier badge, permission approval, banners, planning banner, user-service
   * support, permission mode, selected conversation, progress, nested editor, ACP options, ACP
   * promotion, icon selector, available agents, agent install, onboarding, built-in model, switch
   * hint dismissed.
   */
  fun uiState(sources: List<Flow<Any?>>): Flow<TrajectoryUiState> {
    val combiner = TrajectoryStateCombiner(this)
    return combineTransform(sources) { args -> combiner.transform(this, args) }
  }
}
