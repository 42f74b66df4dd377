package com.google.tools.aiplugin.editor.prediction

/** The model's diff does not fit the document. */
class PredictionDiffException(message: String) : Exception(message)
