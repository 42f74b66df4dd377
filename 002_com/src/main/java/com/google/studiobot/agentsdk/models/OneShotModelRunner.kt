package com.google.studiobot.agentsdk.models

import com.google.studiobot.datamodel.models.ModelApi
import kotlin.time.Duration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import modelservice.ModelMessage
import modelservice.ModelReply
import modelservice.ModelRequest

/**
 * Asks [model] single questions outside any conversation: no tools, no history. A failed query is tried again up to
 * [maxRetries] times, each try limited to [queryTimeout].
 */
class OneShotModelRunner(
  private val model: ModelApi,
  private val queryTimeout: Duration,
  private val maxRetries: Int,
) {
  /** The model's text answer to [prompt] under [systemPrompt]; null when it calls a tool instead. */
  suspend fun queryModel(prompt: String, systemPrompt: String): String? {
    val request =
      ModelRequest(model = model.config.id.toString(), systemPrompt = systemPrompt, messages = listOf(ModelMessage("user", prompt)))
    var attempt = 0
    while (true) {
      try {
        return (withTimeout(queryTimeout) { model.generate(request) } as? ModelReply.Text)?.text
      } catch (e: Exception) {
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        if (attempt++ >= maxRetries) throw e
      }
    }
  }

  companion object
}
