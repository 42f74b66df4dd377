package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlin.text.Regex

/**
 * Matches one or more whitespace characters, including newlines.
 */
private val WHITESPACE_RUN = Regex("\\s+")

private const val MAX_SNIPPET_LENGTH = 40

private const val MAX_LISTED_CHANGES = 3
