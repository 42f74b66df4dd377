package com.google.tools.aiplugin.editor.changereview.session

/**
 * How far the generation of a review has come. Phases that may carry details are classes; the
 * others are single objects. [name] is the persisted form, read back by [fromString].
 */
sealed class ReviewGenerationProgress(val name: String) {
  object NOT_STARTED : ReviewGenerationProgress("NOT_STARTED")

  /** The agent explores the changes before writing anything. */
  class INITIAL_ANALYSIS : ReviewGenerationProgress("INITIAL_ANALYSIS")

  class GENERATING_SUMMARY : ReviewGenerationProgress("GENERATING_SUMMARY")

  class GENERATING_THEMES : ReviewGenerationProgress("GENERATING_THEMES")

  class GENERATING_THEME : ReviewGenerationProgress("GENERATING_THEME")

  object COMPLETE : ReviewGenerationProgress("COMPLETE")

  class COMPLETE_WITH_ERROR : ReviewGenerationProgress("COMPLETE_WITH_ERROR")

  object CANCELLED : ReviewGenerationProgress("CANCELLED")

  /** Phases of the same kind are equal, so a state flow does not re-emit an unchanged phase. */
  final override fun equals(other: Any?): Boolean = other is ReviewGenerationProgress && other.name == name

  final override fun hashCode(): Int = name.hashCode()

  final override fun toString(): String = name

  /** Whether generation has ended, successfully or not. */
  fun isTerminal(): Boolean = this is COMPLETE || this is COMPLETE_WITH_ERROR || this is CANCELLED

  companion object {
    /** The phase stored under [name], or null for an unknown name. */
    fun fromString(name: String): ReviewGenerationProgress? =
      when (name) {
        "NOT_STARTED" -> NOT_STARTED
        "INITIAL_ANALYSIS" -> INITIAL_ANALYSIS()
        "GENERATING_SUMMARY" -> GENERATING_SUMMARY()
        "GENERATING_THEMES" -> GENERATING_THEMES()
        "GENERATING_THEME" -> GENERATING_THEME()
        "COMPLETE" -> COMPLETE
        "COMPLETE_WITH_ERROR" -> COMPLETE_WITH_ERROR()
        "CANCELLED" -> CANCELLED
        else -> null
      }
  }
}

/** Whether the walkthrough's themes are being generated. */
fun ReviewGenerationProgress.isThemeGenerationPhase(): Boolean =
  this is ReviewGenerationProgress.GENERATING_THEMES || this is ReviewGenerationProgress.GENERATING_THEME
