package com.google.tools.aiplugin.editor.prediction

/** A model that predicts the next edit from a prompt. */
interface PredictionModel {
  val id: String

  /** Asks the model; [editHistory] is the history the [prompt] was made from. */
  suspend fun generate(prompt: String, editHistory: EditHistory): Response

  /** The model's answer: an explanation, then `==== DIFF ====` and a diff, or `==== NO SUGGESTION ====`. */
  data class Response(val text: String)
}
