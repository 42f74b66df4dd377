/*
 * Sits between an upstream flow and a downstream collector, passing on only reset requests aimed
 * at one group and at one code element's chunks.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffViewportResetRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * Inner FlowCollector — forwards only matching DiffViewportResetRequests.
 */
internal class DiffViewportResetFilterCollector<T>(
  private val downstream: FlowCollector<DiffViewportResetRequest>,
  private val groupId: String,
  private val element: ContentPaneModel.Code
) : FlowCollector<DiffViewportResetRequest> {
  override suspend fun emit(value: DiffViewportResetRequest) {
    // Both must hold, so a request for the right group whose item is outside element.chunkIds is
    // dropped without error.
    if (value.groupId == groupId && value.itemId in element.chunkIds) {
      downstream.emit(value)
    }
  }
}
