package com.google.studiobot.datamodel.models

import modelservice.ModelReply
import modelservice.ModelRequest

/** A model conversations can call. */
interface ModelApi {
  val config: ModelConfig

  /** One model call; throws when the model service fails. */
  suspend fun generate(request: ModelRequest): ModelReply
}
