/*
 * Exposes the repeat index's findUnsyncedReviewedOccurrences as a suspend function value that
 * takes indexed review data and a set of reviewed ids.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

private class UnsyncedReviewedOccurrencesFinder : suspend (IndexedReviewData, Set<String>) -> List<String> {
  override suspend fun invoke(indexed: IndexedReviewData, reviewedIds: Set<String>) =
    indexed.repeatIndex.findUnsyncedReviewedOccurrences(reviewedIds)
}
