package com.google.tools.aiplugin.editor.prediction

/** The outcome of a forced prediction; the prediction itself arrives as a [PredictionEvent]. */
sealed class ForcePredictResult {
  data object Success : ForcePredictResult()

  data class Fail(val type: FailType) : ForcePredictResult()
}
