package com.google.studiobot.agentsdk.conversations

/** The session options an ACP agent offers for a conversation (model, mode…). */
data class AcpSessionState(
  val configOptions: List<ConfigOption> = emptyList(),
) {
  /** One option with its choices and the chosen value. */
  data class ConfigOption(val id: String, val name: String = id, val currentValue: String? = null, val values: List<String> = emptyList())

  /** A value to set for an option: a switch or a text choice. */
  sealed interface ConfigOptionValue {
    data class BoolValue(val value: Boolean) : ConfigOptionValue

    data class StringValue(val value: String) : ConfigOptionValue
  }

  val modelOption: ConfigOption?
    get() = configOptions.firstOrNull { it.id == "model" }
}
