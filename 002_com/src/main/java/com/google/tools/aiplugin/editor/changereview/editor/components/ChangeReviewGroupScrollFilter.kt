package com.google.tools.aiplugin.editor.changereview.editor.components

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ScrollRequest

import kotlinx.coroutines.flow.FlowCollector

/** A [FlowCollector] filter that only emits [ScrollRequest]s matching a specific group ID. */
class ChangeReviewGroupScrollFilter<T>(
  private val collector: FlowCollector<T>,
  private val groupId: String,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Every value must be a ScrollRequest or the cast throws; requests for other groups are
    // silently dropped.
    if ((value as ScrollRequest).groupId == groupId) {
      collector.emit(value)
    }
  }
}
