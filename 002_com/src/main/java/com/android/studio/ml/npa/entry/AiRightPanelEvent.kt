/*
 * Defines the closed set of actions the AI right panel emits; because it is sealed, a when over it
 * must cover every case, and payload variants carry an id, URL, picker event or agent id.
 */
package com.android.studio.ml.npa.entry

import com.google.studiobot.ui.ModelPickerEvent

sealed interface AiRightPanelEvent {
  data object SignIn : AiRightPanelEvent
  data object AttachImage : AiRightPanelEvent
  data class RemoveImage(val id: String) : AiRightPanelEvent
  data object CloseTip : AiRightPanelEvent
  data object PrivacyBannerDismissed : AiRightPanelEvent

  data class OpenUrl(val url: String) : AiRightPanelEvent

  data class ModelPicker(val event: ModelPickerEvent) : AiRightPanelEvent

  data class SelectAgent(val agentId: String) : AiRightPanelEvent
  data object ConfigureAgents : AiRightPanelEvent
}
