package com.android.studio.ml.bot.agents

/** How the agent answers: plain chat, quick agent turns, or planning first. */
enum class ConversationMode {
  ASK,
  FAST,
  PLANNING,
}
