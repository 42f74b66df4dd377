/*
 * Streams into the collector whether the fix conversation with this id is running, recomputing the
 * answer for each new conversations state.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.studiobot.agentsdk.conversations.ConversationManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal suspend fun ChangeReviewFixController.collectFixConversationRunning(
  collector: FlowCollector<Boolean>,
  convId: String,
) {
  val effectiveConvId = convId
  val flow =
    if (effectiveConvId.isBlank()) {
      flowOf(false)
    } else {
      ConversationManager.getInstance(project).let { cm ->
        cm.conversationsState.flatMapLatest { state ->
          flow { IsFixConversationRunningFlatMap(cm, effectiveConvId)(this, state) }
        }
      }
    }
  collector.emitAll(flow)
}
