package com.google.tools.aiplugin.editor.prediction

/** Gives the model to predict with, or null when none is available. */
fun interface PredictionModelProvider {
  suspend fun provide(): PredictionModel?
}
