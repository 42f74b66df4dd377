/*
 * Holds the text shown by an AI entry screen. Callers must supply the title, subtitle, placeholder
 * and example prompts. The onboarding and no-agent texts default to bundle messages, and the
 * model-key tip is shown by default.
 */
package com.android.studio.ml.npa.entry

import com.android.studio.ml.StudioGeminiBundle.Companion.message

/**
 * Configuration data class that defines UI copies.
 */
data class AiEntryCopyConfig(
  val title: String,
  val subtitle: String,
  val placeholderText: String,
  val examplePrompts: List<PromptData>,
  val onboardingRequiredContent: String = message("studio.gemini.npw.entry.additional.onboarding.content"),
  val noAgentTitle: String = message("studio.gemini.npw.entry.no.agent.title"),
  val noAgentContent: String = message("studio.gemini.npw.entry.no.agent.content"),
  val showModelKeyTip: Boolean = true
) {
  /**
   * `defaultNewProject` fills the four required fields from New Project bundle keys and
   * `npaExamplePrompts`, and leaves every other field at its default.
   */
  companion object {
    /**
     * Default configuration for the "New Project" entry point.
     */
    fun defaultNewProject(): AiEntryCopyConfig = AiEntryCopyConfig(
      title = message("studio.gemini.npw.entry.title"),
      subtitle = message("studio.gemini.npw.entry.subtitle"),
      placeholderText = message("studio.gemini.npw.entry.input.placeholder.text"),
      examplePrompts = npaExamplePrompts
    )
  }
}
