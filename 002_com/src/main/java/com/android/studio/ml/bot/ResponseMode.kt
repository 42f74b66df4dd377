package com.android.studio.ml.bot

/** How the assistant answers in a conversation: in chat, or as an agent that acts on the project. */
enum class ResponseMode {
  Chat,
  Agent,
}
