package com.google.studiobot.datamodel.models

/** Sampling settings sent with each model request. */
data class GenerationConfig(
  val temperature: Double? = null,
  val maxOutputTokens: Int? = null,
  val thinkingConfig: ThinkingConfig? = null,
)

/** Whether the model shows its thinking, and how much it thinks ("low", "high"…). */
data class ThinkingConfig(
  val includeThoughts: Boolean = false,
  val thinkingLevel: String? = null,
)
