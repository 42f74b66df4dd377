package com.google.studiobot.ui.api

/** Why a query was not submitted. */
enum class FailureReason {
  NO_MODELS_AVAILABLE,
}

/** Outcome of a query submitted in the tool window. */
sealed interface ChatInToolWindowResult {
  data class Success(val conversationId: String) : ChatInToolWindowResult

  data class RequestNotSubmitted(val reason: FailureReason) : ChatInToolWindowResult
}

/** Outcome of a query submitted in an editor tab. */
sealed interface ChatInEditorResult {
  data class Success(val conversationId: String) : ChatInEditorResult

  data class RequestNotSubmitted(val reason: FailureReason) : ChatInEditorResult
}

/** Which chat editor tab a query goes to. */
sealed interface EditorTarget {
  /** A new chat editor tab. */
  data object NewTab : EditorTarget
}
