package com.google.studiobot.agentsdk.conversations

/** The session options an ACP agent offers for a conversation (model, mode…). */
data class AcpSessionState(
  val configOptions: List<ConfigOption> = emptyList(),
) {
  /** One option with its choices and the chosen value. */
  data class ConfigOption(val id: String, val name: String = id, val currentValue: String? = null, val values: List<String> = emptyList())

  /** A value to set for an option. */
  data class ConfigOptionValue(val value: String)

  val modelOption: ConfigOption?
    get() = configOptions.firstOrNull { it.id == "model" }
}
