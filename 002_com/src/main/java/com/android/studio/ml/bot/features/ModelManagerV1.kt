package com.android.studio.ml.bot.features

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The IDE features that use a model of their own. */
enum class FeatureCategory { CodeCompletion }

/** Holds the model each feature uses (null while its engine has set none). */
@Service(Service.Level.APP)
class ModelManagerV1 {
  private val models = ConcurrentHashMap<FeatureCategory, MutableStateFlow<Any?>>()

  fun getModel(category: FeatureCategory): StateFlow<Any?> = models.computeIfAbsent(category) { MutableStateFlow(null) }

  companion object {
    fun getInstance(): ModelManagerV1 = service()
  }
}
