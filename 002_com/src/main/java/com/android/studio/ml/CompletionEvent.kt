package com.android.studio.ml

/** Usage events of code completion. */
sealed class CompletionEvent {
  /** What asked for a completion. */
  enum class Trigger { USER }

  /** The completions of a period, counted together. */
  class CompletionAggregateEvent : CompletionEvent()
}
