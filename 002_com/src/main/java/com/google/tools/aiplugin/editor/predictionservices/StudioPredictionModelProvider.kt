/*
 * Wraps whatever model ModelApiProvider finds as a PredictionModel. provide looks the model up and
 * wraps it. The wrapper's generate logs the request, sends the prompt as one user message and
 * turns the reply into a prediction response. The inner class uses the outer provider's logger, so
 * each wrapper reports through the provider that made it.
 */
package com.google.tools.aiplugin.editor.predictionservices

import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.datamodel.models.ModelApi
import com.google.tools.aiplugin.editor.prediction.EditHistory
import com.google.tools.aiplugin.editor.prediction.PredictionModel
import com.google.tools.aiplugin.editor.prediction.PredictionModelProvider
import com.google.tools.aiplugin.editor.predictionservices.configuration.NextEditPredictionSettings
import com.intellij.openapi.project.Project
import modelservice.ModelMessage
import modelservice.ModelReply
import modelservice.ModelRequest

/**
 * Predicts with the model the registered model providers offer (the default one), reporting each
 * request to [logger]. No model is given while no provider offers one.
 */
class StudioPredictionModelProvider(
  @Suppress("unused") private val project: Project,
  private val logger: StudioPredictionModelLogger,
) : PredictionModelProvider {
  /**
   * The lookup runs again on each call, so the result follows whatever model is available at that
   * moment. A null lookup yields no prediction model.
   */
  override suspend fun provide(): PredictionModel? = ModelApiProvider.findModel(null)?.let(::StudioPredictionModel)

  private inner class StudioPredictionModel(private val api: ModelApi) : PredictionModel {
    override val id: String
      get() = api.config.id.toString()

    override suspend fun generate(prompt: String, editHistory: EditHistory): PredictionModel.Response {
      // Logging comes before the model call, so a request that later fails is still reported.
      logger.logRequestSent(id, ModelId.isDefault(api.config.id), NextEditPredictionSettings.getInstance().isNepLite)
      val request = ModelRequest(model = id, messages = listOf(ModelMessage("user", prompt)))
      // Only a text reply counts as a prediction. A tool call fails the generation with an
      // exception instead of producing an empty response.
      return when (val reply = api.generate(request)) {
        is ModelReply.Text -> PredictionModel.Response(reply.text)
        is ModelReply.ToolCall -> throw IllegalStateException("The model called the tool ${reply.name} instead of predicting")
      }
    }
  }
}
