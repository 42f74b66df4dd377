package com.google.studiobot.agentsdk.models

import com.google.studiobot.datamodel.models.ModelApi
import com.intellij.openapi.extensions.ExtensionPointName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/** Serves models to conversations; registered at `com.google.studiobot.agentsdk.modelApiProvider`. */
interface ModelApiProvider {
  val state: StateFlow<ModelApiProviderState>

  companion object {
    val EP_NAME: ExtensionPointName<ModelApiProvider> =
      ExtensionPointName("com.google.studiobot.agentsdk.modelApiProvider")

    /** The models the [providers] offer now. */
    fun getModels(providers: List<ModelApiProvider> = EP_NAME.extensionList): List<ModelApi> =
      providers.flatMap { (it.state.value as? ModelApiProviderState.Available)?.models.orEmpty() }

    fun createModelsFlow(providers: List<ModelApiProvider>): Flow<List<ModelApi>> =
      if (providers.isEmpty()) flowOf(emptyList())
      else combine(providers.map { it.state }) { states ->
        states.flatMap { (it as? ModelApiProviderState.Available)?.models.orEmpty() }
      }

    fun hasAnyModel(): Boolean = getModels().isNotEmpty()

    /** The model with [id], or the first model when [id] is null or unknown. */
    fun findModel(id: ModelId?): ModelApi? {
      val models = getModels()
      return models.firstOrNull { it.config.id == id } ?: models.firstOrNull()
    }
  }
}
