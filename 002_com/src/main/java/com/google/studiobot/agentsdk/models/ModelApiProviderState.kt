package com.google.studiobot.agentsdk.models

import com.google.studiobot.datamodel.models.ModelApi

/** Whether a model provider can serve models. */
sealed interface ModelApiProviderState {
  data object Unavailable : ModelApiProviderState

  data class Available(val models: List<ModelApi>) : ModelApiProviderState
}
