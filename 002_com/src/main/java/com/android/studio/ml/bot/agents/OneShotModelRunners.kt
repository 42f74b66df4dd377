package com.android.studio.ml.bot.agents

import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelSlot
import com.google.studiobot.agentsdk.models.OneShotModelRunner
import com.intellij.openapi.project.Project
import kotlin.time.Duration

/**
 * A runner on the model the providers offer for [slot] (the default model: the model service serves one per slot),
 * or null unless an AI agent is [AiAvailability.Available] and a model is offered. The providers' models are read
 * as they stand, so there is nothing to wait for within [readyTimeout]; [project] and [slot] pick no other model.
 */
@Suppress("UNUSED_PARAMETER")
fun OneShotModelRunner.Companion.createForSlot(
  project: Project,
  slot: ModelSlot,
  readyTimeout: Duration,
  queryTimeout: Duration,
  maxRetries: Int,
  availability: AiAvailability,
): OneShotModelRunner? {
  if (availability !is AiAvailability.Available) return null
  val model = ModelApiProvider.findModel(null) ?: return null
  return OneShotModelRunner(model, queryTimeout, maxRetries)
}
