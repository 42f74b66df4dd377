package com.google.studiobot.ui.openui.lang

/**
 * An action raised by an OpenUI surface: its [type] (`open_url`, `continue_conversation`, …) and
 * named [params] (such as `url`, `prompt`, and the values of the surface's inputs).
 */
data class ActionEvent(val type: String, val params: Map<String, String> = emptyMap())
