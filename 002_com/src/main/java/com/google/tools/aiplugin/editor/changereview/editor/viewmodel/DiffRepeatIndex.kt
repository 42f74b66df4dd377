/*
 * Indexes element ids that share a diff chunk key, together with each repeated element's prior
 * occurrence. Callers can spot repeats, pick the earliest prior occurrence by theme order and
 * spread review state across every copy of a chunk.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData

class DiffRepeatIndex(
  val priorOccurrenceByElementId: Map<String, PriorDiffOccurrence>,
  val elementIdsByKey: Map<DiffChunkKey, List<String>>,
  private val themeOrder: Map<String, Int>,
) {
  /**
   * Reverse lookup built once from elementIdsByKey; if an id is listed under two keys, the key
   * iterated last wins.
   */
  private val keyByElementId: Map<String, DiffChunkKey> = buildMap {
    for ((key, ids) in elementIdsByKey) for (id in ids) put(id, key)
  }

  companion object {
    val EMPTY = DiffRepeatIndex(emptyMap(), emptyMap(), emptyMap())
  }

  fun isRepeat(element: ChangeReviewData.ThemeSnippetCodeElement): Boolean =
    element.id in priorOccurrenceByElementId

  fun priorOccurrenceOf(
    elements: List<ChangeReviewData.ThemeSnippetCodeElement>
  ): PriorDiffOccurrence? =
    elements
      .mapNotNull { priorOccurrenceByElementId[it.id] }
      .minByOrNull { themeOrder[it.groupId] ?: Int.MAX_VALUE }

  fun withAllOccurrences(elementIds: Collection<String>): Set<String> =
    elementIds.flatMapTo(mutableSetOf()) { id ->
      val key = keyByElementId[id]
      // Ids without a known key expand only to themselves.
      if (key != null) elementIdsByKey[key] ?: listOf(id) else listOf(id)
    }

  /**
   * For each key group that has any reviewed id, returns that group's ids that are not yet
   * reviewed.
   */
  fun findUnsyncedReviewedOccurrences(reviewedIds: Set<String>): List<String> =
    elementIdsByKey.values
      .filter { ids -> ids.any { it in reviewedIds } }
      .flatMap { ids -> ids.filter { it !in reviewedIds } }
}
