/*
 * Turns a conversations-state update into a stream of booleans saying whether the conversation
 * with convId is running, and forwards that stream into the given collector.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.conversations.ConversationsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class IsFixConversationRunningFlatMap(
  private val conversationManager: ConversationManager,
  private val convId: String
) {
  suspend operator fun invoke(
    collector: FlowCollector<Boolean>, convState: ConversationsState
  ) {
    // A preloading state gives a single true without looking the conversation up.
    val flow = if (convState.isPreLoad) flowOf(true)
    else {
      // An unknown id, or a conversation without metadata, gives a single false.
      conversationManager.getConversation(convId)?.metadata?.let { metadata ->
        // Maps each metadata update to whether the conversation is still running.
        object : Flow<Boolean> {
          override suspend fun collect(collector: FlowCollector<Boolean>) {
            metadata.collect(IsFixConversationRunningMapCollector<ConversationMetadata>(collector))
          }
        }
      } ?: flowOf(false)
    }
    // Suspends until the chosen flow completes, so the caller stays suspended while metadata keeps
    // emitting.
    collector.emitAll(flow)
  }
}
