package com.google.studiobot.agentsdk.conversations

/** Hears the events of conversations (see [ConversationManager.addGlobalConversationListener]). */
interface ConversationListener {
  /** Every event; the typed callbacks below are called for their events as well. */
  fun onEvent(event: ConversationEvent) {}

  fun onUserQueryStarted(event: ConversationEvent.UserQueryStarted) {}

  fun onUserQueryFinished(event: ConversationEvent.UserQueryFinished) {}

  fun onToolCallFinished(event: ConversationEvent.ToolCallFinished) {}

  fun onModelResponseReceived(event: ConversationEvent.ModelResponseReceived) {}
}

/** Hands [event] to the listener's general and typed callbacks. */
fun ConversationListener.dispatch(event: ConversationEvent) {
  onEvent(event)
  when (event) {
    is ConversationEvent.UserQueryStarted -> onUserQueryStarted(event)
    is ConversationEvent.UserQueryFinished -> onUserQueryFinished(event)
    is ConversationEvent.ToolCallFinished -> onToolCallFinished(event)
    is ConversationEvent.ModelResponseReceived -> onModelResponseReceived(event)
    else -> {}
  }
}
