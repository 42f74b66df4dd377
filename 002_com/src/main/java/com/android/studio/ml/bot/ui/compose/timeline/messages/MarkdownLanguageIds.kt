package com.android.studio.ml.bot.ui.compose.timeline.messages

import java.util.Locale

private val LANGUAGE_ALIASES = mapOf("patch" to "diff", "udiff" to "diff", "kt" to "kotlin", "kts" to "kotlin")

/** The language id of a code fence's info word: lower-cased, with common aliases (`patch`, `kt`) mapped to one id. */
fun normalizeMarkdownLanguageId(language: String): String =
  language.trim().lowercase(Locale.ROOT).let { LANGUAGE_ALIASES[it] ?: it }
