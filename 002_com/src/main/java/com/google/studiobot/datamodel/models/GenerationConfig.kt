package com.google.studiobot.datamodel.models

/** Sampling settings sent with each model request. */
data class GenerationConfig(
  val temperature: Double? = null,
  val maxOutputTokens: Int? = null,
  val thinkingConfig: ThinkingConfig? = null,
) {
  companion object {
    /** The settings agents run with unless they choose their own: the service's defaults. */
    fun defaultForAgent(): GenerationConfig = GenerationConfig()
  }
}

/** Whether the model shows its thinking, and how much it thinks ("low", "high"…). */
data class ThinkingConfig(
  val includeThoughts: Boolean = false,
  val thinkingLevel: String? = null,
)
