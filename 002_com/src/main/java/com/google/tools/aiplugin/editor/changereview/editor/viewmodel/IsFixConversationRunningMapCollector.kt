/*
 * Adapts a metadata flow into a boolean flow by passing on only each status's isRunning flag.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import kotlinx.coroutines.flow.FlowCollector

internal class IsFixConversationRunningMapCollector<T>(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The unchecked cast throws ClassCastException if a value isn't ConversationMetadata.
    downstream.emit((value as ConversationMetadata).status.isRunning)
  }
}
