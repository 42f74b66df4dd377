package com.google.tools.aiplugin.editor.predictionservices.configuration

import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.completion.SmlInlineCompletionConfiguration
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The user's next-edit prediction settings. */
@Service(Service.Level.APP)
class NextEditPredictionSettings {
  data class SettingsValues(
    /**
     * Whether predictions come by themselves after edits. The IDE's completion configuration gives
     * the default; without its opinion the `nextEditPrediction` flag does.
     */
    val arePredictionsEnabled: Boolean =
      SmlInlineCompletionConfiguration.defaultEnablementForNextEditPrediction()
        ?: StudioBotFlags.getInstance().isNextEditPredictionEnabled,
    /** How long edits must pause before an automatic prediction. */
    val autoPredictDelayMs: Long = 500,
    /** Drop predictions that edits made during the model call made stale. */
    val ignoreOutdated: Boolean = true,
    val maxChangesPerDocument: Long = 10,
    val maxNumberOfDocuments: Long = 4,
  )

  private val values = MutableStateFlow(SettingsValues())

  val settingsValues: StateFlow<SettingsValues> = values.asStateFlow()

  /** Whether the lighter prediction model is used. */
  val isNepLite: Boolean
    get() = false

  companion object {
    fun getInstance(): NextEditPredictionSettings = service()
  }
}
