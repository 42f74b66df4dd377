package com.google.studiobot.ui.openui.catalog

import com.google.studiobot.ui.openui.lang.ActionEvent

/** The URL an `open_url` action opens, or null when it names none. */
fun ActionEvent.openUiActionUrl(): String? = params["url"]?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The query a `continue_conversation` action sends: its prompt, followed by the other parameters
 * as `name: value` lines. Empty when there is neither.
 */
fun ActionEvent.formatContinueConversationQuery(): String {
  val prompt = params["prompt"]?.trim().orEmpty()
  val values = params.filterKeys { it != "prompt" }.filterValues { it.isNotBlank() }.map { (name, value) -> "$name: $value" }
  return (listOf(prompt).filter { it.isNotEmpty() } + values).joinToString("\n")
}
