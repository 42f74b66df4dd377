/*
 * Marks every id in each emitted list as reviewed in the controller's state.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class ReviewStateCollector(private val controller: ChangeReviewNavigationController) : FlowCollector<List<String>> {
  override suspend fun emit(value: List<String>) {
    // Empty lists cause no state update.
    if (value.isNotEmpty())
      controller.state.setItemsReviewState(value, true)
  }
}
