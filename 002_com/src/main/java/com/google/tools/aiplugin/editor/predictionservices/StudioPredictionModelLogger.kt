package com.google.tools.aiplugin.editor.predictionservices

/** Reports what the prediction model is asked. */
interface StudioPredictionModelLogger {
  fun logRequestSent(modelId: String, isDefaultModel: Boolean, isNepLite: Boolean)
}
