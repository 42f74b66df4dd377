package com.google.studiobot.agentsdk.models

import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.datamodel.models.ModelConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import modelservice.ModelReply
import modelservice.ModelRequest
import modelservice.ScriptedModelService

/**
 * Offers the model of the model service ([ScriptedModelService] here) while the service is
 * configured.
 */
class ModelServiceApiProvider : ModelApiProvider {
  private val model =
    object : ModelApi {
      // The setting aiplugin.model.id names the model the service stands in for (e.g. gemini-2.5-pro).
      override val config = ModelConfig(ModelId.parseOrNull(System.getProperty("aiplugin.model.id").orEmpty()) ?: ModelId.DEFAULT, "Default model", providerClass = "Model service")

      override suspend fun generate(request: ModelRequest): ModelReply =
        withContext(Dispatchers.IO) { ScriptedModelService.generate(request.copy(model = config.id.toString())) }
    }

  private val mutableState = MutableStateFlow(currentState())

  override val state: StateFlow<ModelApiProviderState>
    get() = mutableState.also { it.value = currentState() }

  private fun currentState(): ModelApiProviderState =
    if (ScriptedModelService.isConfigured()) ModelApiProviderState.Available(listOf(model))
    else ModelApiProviderState.Unavailable
}
