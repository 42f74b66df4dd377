package com.android.studio.ml

/** Events of inline code completion, handed to the active completion model's listener. */
sealed class SmlCodeCompletionEvent {
  /** The completion request [requestId] got [suggestionCount] suggestions after [latencyMs]. */
  data class CompletionResponseSuccess(
    val requestId: String,
    val latencyMs: Long,
    val suggestionCount: Int,
  ) : SmlCodeCompletionEvent()
}
