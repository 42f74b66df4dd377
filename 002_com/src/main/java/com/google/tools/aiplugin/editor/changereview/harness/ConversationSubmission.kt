package com.google.tools.aiplugin.editor.changereview.harness

import com.google.studiobot.agentsdk.conversations.Conversation
import com.intellij.openapi.diagnostic.Logger
import kotlin.time.TimeSource

/**
 * Sends [prompt] as a user query and waits until the agent's turn has finished, logging how long
 * the turn took. Throws if the conversation does not accept the query.
 */
internal suspend fun Conversation.submitAndRecordStats(prompt: String) {
  val start = TimeSource.Monotonic.markNow()
  val handle = checkNotNull(submitUserQuery(prompt, emptyList(), emptyList())) {
    "Conversation $id did not accept the review prompt."
  }
  handle.awaitCompletion()
  Logger.getInstance(ConversationStep::class.java)
    .info("Change review turn in conversation $id finished after ${start.elapsedNow()}")
}

/** Stops what the agent is still doing in [conversation], so a cancelled step leaves it idle. */
internal suspend fun cleanupConversation(conversation: Conversation) {
  conversation.stop()
}
