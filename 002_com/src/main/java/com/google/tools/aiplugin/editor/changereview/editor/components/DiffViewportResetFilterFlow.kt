/*
 * Wraps an upstream flow of reset requests so that collectors see only those for one group and one
 * code element's chunks, using DiffViewportResetFilterCollector.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffViewportResetRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow filter that only passes [DiffViewportResetRequest]s of [groupId] targeting chunks
 * belonging to [element].
 */
internal class DiffViewportResetFilterFlow(
  private val upstream: Flow<DiffViewportResetRequest>,
  private val groupId: String,
  private val element: ContentPaneModel.Code
) : Flow<DiffViewportResetRequest> {
  override suspend fun collect(collector: FlowCollector<DiffViewportResetRequest>) {
    // Each collect call starts its own upstream collection; nothing is buffered, and it ends when
    // upstream ends.
    upstream.collect(DiffViewportResetFilterCollector<DiffViewportResetRequest>(collector, groupId, element))
  }
}
