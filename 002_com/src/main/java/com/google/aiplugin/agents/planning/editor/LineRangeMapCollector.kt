/*
 * Adapts a collector of nullable line ranges so it accepts pending detail requests, forwarding
 * only each request's line range downstream.
 */
package com.google.aiplugin.agents.planning.editor

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps [MarkdownArtifactFileCommentingSession.PendingDetailRequest] emissions to their line ranges.
 */
internal class LineRangeMapCollector(
  private val downstream: FlowCollector<IntRange?>,
) : FlowCollector<MarkdownArtifactFileCommentingSession.PendingDetailRequest?> {
  override suspend fun emit(value: MarkdownArtifactFileCommentingSession.PendingDetailRequest?) {
    // A null request is forwarded as a null range.
    downstream.emit(value?.lineRange)
  }
}
