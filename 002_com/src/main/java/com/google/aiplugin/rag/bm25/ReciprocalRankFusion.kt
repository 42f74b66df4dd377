package com.google.aiplugin.rag.bm25

/**
 * Reciprocal Rank Fusion: each item scores the sum of `1 / (k + rank)` (rank 1-based) over the
 * [rankings] it appears in; items come back best first, ties in order of first appearance.
 */
fun <T> reciprocalRankFusion(rankings: List<Collection<T>>, k: Int = 60): List<T> {
  val scores = LinkedHashMap<T, Double>()
  rankings.forEach { ranking ->
    ranking.forEachIndexed { index, item -> scores[item] = (scores[item] ?: 0.0) + 1.0 / (k + index + 1) }
  }
  return scores.entries.sortedByDescending { it.value }.map { it.key }
}
