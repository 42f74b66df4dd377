package com.google.tools.aiplugin.editor.changereview.editor.components

/**
 * A URL link found in plain text, with the character range it covers.
 */
internal data class PlainTextLinkSpan(
  val range: IntRange,
  val url: String,
)
