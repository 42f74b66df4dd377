package com.google.studiobot.ui

import com.google.studiobot.agentsdk.models.ModelId

/** What the user does in a model picker. */
sealed interface ModelPickerEvent {
  data class SelectModel(val modelId: ModelId) : ModelPickerEvent
}
