package com.android.studio.ml

import com.intellij.lang.Language

/**
 * Code added to or deleted from a file in an editor, by [source]: [characterCount] characters with
 * [lineBreakCount] line breaks, in [language] when it is known.
 */
sealed class SmlCodeEditedEvent {
  abstract val source: Source
  abstract val characterCount: Int
  abstract val lineBreakCount: Int
  abstract val language: Language?

  /** What made the edit: the user (unknown) or one of the AI features. */
  enum class Source { UNKNOWN, AI_CODE_COMPLETION, AI_CODE_GENERATION, PASTE_FROM_AI_CHAT }

  data class CodeAdded(
    override val source: Source,
    override val characterCount: Int,
    override val lineBreakCount: Int,
    override val language: Language?,
  ) : SmlCodeEditedEvent()

  data class CodeDeleted(
    override val source: Source,
    override val characterCount: Int,
    override val lineBreakCount: Int,
    override val language: Language?,
  ) : SmlCodeEditedEvent()
}
