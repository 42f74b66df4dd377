/*
 * Presents a flow of group lists as a flow of group-item pair lists by collecting the source
 * through GroupItemPairCollector.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel.CodeEntry
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel.GroupEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class GroupItemPairFlow(private val source: Flow<List<GroupEntry>>) : Flow<List<Pair<GroupEntry, CodeEntry>>> {
  override suspend fun collect(collector: FlowCollector<List<Pair<GroupEntry, CodeEntry>>>) {
    // Nothing happens until collect is called, and each call collects the source again with a new
    // pairing collector.
    source.collect(GroupItemPairCollector(collector))
  }
}
