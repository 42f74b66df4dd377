package com.google.studiobot.datamodel.models

import com.google.studiobot.agentsdk.models.ModelId

/** A model of the model service as conversations pick it. */
data class ModelConfig(
  val id: ModelId,
  val displayName: String = id.toString(),
  /** Name of the provider that serves the model. */
  val providerClass: String = "",
)
