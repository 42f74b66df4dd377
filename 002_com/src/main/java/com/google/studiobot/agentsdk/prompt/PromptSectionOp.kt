package com.google.studiobot.agentsdk.prompt

/** A change an agent configuration makes to one section of the default system prompt. */
sealed interface PromptSectionOp {
  /** Applies this change to the section's current text (null when the section is absent). */
  fun apply(current: String?): String?

  data object Remove : PromptSectionOp {
    override fun apply(current: String?): String? = null
  }

  data class Replace(val text: String) : PromptSectionOp {
    override fun apply(current: String?): String = text
  }

  data class Append(val text: String) : PromptSectionOp {
    override fun apply(current: String?): String = if (current.isNullOrEmpty()) text else "$current\n$text"
  }
}
