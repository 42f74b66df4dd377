/*
 * Turns each emitted list of groups into a flat list of group and code-item pairs, and emits it
 * downstream once for each upstream list.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel.CodeEntry
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel.GroupEntry
import kotlinx.coroutines.flow.FlowCollector

internal class GroupItemPairCollector(private val downstream: FlowCollector<List<Pair<GroupEntry, CodeEntry>>>)
  : FlowCollector<List<GroupEntry>> {
  override suspend fun emit(value: List<GroupEntry>) {
    // A group with no code items adds no pairs, and an empty upstream list emits an empty list.
    downstream.emit(value.flatMap { cur -> cur.codeItems.map { item -> Pair(cur, item) } })
  }
}
