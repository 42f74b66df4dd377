package com.google.studiobot.ui

import com.google.studiobot.ui.progressui.ProgressUiState

/** Everything the chat panel draws. */
sealed interface TrajectoryUiState {
  /** The conversations or the selected one are still loading. */
  data object Initializing : TrajectoryUiState

  /** The conversation store is held elsewhere, so no conversation can be shown. */
  data object ConversationStoreLocked : TrajectoryUiState

  /** A conversation's timeline with the bars, banners and input area around it. */
  data class Timeline(
    val topBarState: TopBarUiState,
    val migrationBanner: BannerUiState?,
    val timelineState: TimelineUiState,
    val otherBanners: List<BannerUiState>,
    val contextUsageState: ContextUsageUiState,
    val modelPickerState: ModelPickerUiState,
    val acpConfigOptionsState: AcpConfigOptionsUiState,
    val queryBoxState: QueryBoxUiState,
    val permissionsApprovalState: PermissionsApprovalUiState,
    val tierBadgeState: TierBadgeUiState,
    val permissionMode: PermissionModeUiState,
    val progressState: ProgressUiState,
    val isGeminiUserServiceSupported: Boolean,
    /** The conversation runs on the built-in agent, so ACP-only controls are hidden. */
    val isAcpUnsupported: Boolean,
    val isQueryBoxEditable: Boolean,
    val userInputAreaState: UserInputAreaUiState,
    val nestedEditorUiState: NestedEditorUiState,
    val acpPromotionCardUiState: AcpPromotionCardUiState?,
  ) : TrajectoryUiState
}
