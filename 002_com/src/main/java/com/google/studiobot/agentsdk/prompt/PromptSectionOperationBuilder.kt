package com.google.studiobot.agentsdk.prompt

/** Collects the prompt section changes of an agent configuration. */
class PromptSectionOperationBuilder private constructor() {
  private val ops = linkedMapOf<PromptSectionType, PromptSectionOp>()

  fun remove(section: PromptSectionType) {
    ops[section] = PromptSectionOp.Remove
  }

  fun replace(section: PromptSectionType, text: String) {
    ops[section] = PromptSectionOp.Replace(text)
  }

  /** Appends to the section; appending twice keeps both texts. */
  fun append(section: PromptSectionType, text: String) {
    ops[section] =
      when (val previous = ops[section]) {
        null -> PromptSectionOp.Append(text)
        is PromptSectionOp.Append -> PromptSectionOp.Append("${previous.text}\n$text")
        is PromptSectionOp.Replace -> PromptSectionOp.Replace("${previous.text}\n$text")
        PromptSectionOp.Remove -> PromptSectionOp.Replace(text)
      }
  }

  companion object {
    fun build(block: PromptSectionOperationBuilder.() -> Unit): Map<PromptSectionType, PromptSectionOp> =
      PromptSectionOperationBuilder().apply(block).ops.toMap()

    /** The system prompt: the default sections with [ops] applied, joined in section order. */
    fun render(defaults: Map<PromptSectionType, String>, ops: Map<PromptSectionType, PromptSectionOp>): String =
      PromptSectionType.entries
        .mapNotNull { type -> ops[type]?.apply(defaults[type]) ?: defaults[type].takeIf { type !in ops } }
        .filter { it.isNotBlank() }
        .joinToString("\n\n")
  }
}
