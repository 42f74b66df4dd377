package com.google.aiplugin.agents.planning.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow that maps a PendingDetailRequest flow to extract only the line range.
 */
private class LineRangeMapFlow(
  private val source: Flow<MarkdownArtifactFileCommentingSession.PendingDetailRequest?>,
) : Flow<IntRange?> {
  /**
   * Each collect re-collects the source, so this flow is only as cold as its source.
   */
  override suspend fun collect(collector: FlowCollector<IntRange?>) {
    source.collect(LineRangeMapCollector(collector))
  }
}
